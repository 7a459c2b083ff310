/*
 * Lists favourite shops with name, score, rating, distance, monthly sales and logo, and switches
 * between browse and edit modes. convert hands each row to bindSeller, which also installs the
 * checkbox, delete button and row click handlers. In edit mode, row and checkbox taps flip the
 * item's check flag through toggleCheck, which rebinds the whole list, and then report the full
 * data list to a listener. In browse mode a row tap reports only that shop. The caller sets the
 * listeners and editMode after construction.
 */
package com.rensanix.loong.module.mine.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.FavoriteInfo;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.widget.SwipeItemLayout;

import java.util.List;

/**
 * 收藏商家
 */
public class FavoriteShopAdapter extends BaseQuickAdapter<FavoriteInfo.SellerListBean, BaseViewHolder> {

    private DeleteListener deleteListener;
    private SelectionChangeListener selectionListener;
    private ItemClickListener itemClickListener;
    /**
     * Read on every bind and every row tap. setEditMode changes only this flag, so the caller has
     * to refresh the list for the rows to redraw.
     */
    private boolean editMode = false;
    private FavoriteListClickListener listClickListener;

    public interface DeleteListener {
        void onDelete(FavoriteInfo.SellerListBean item);
    }

    public interface SelectionChangeListener {
        void onSelectionChanged(List<FavoriteInfo.SellerListBean> items);
    }


    public FavoriteShopAdapter(int layoutResId, List<FavoriteInfo.SellerListBean> data) {
        super(layoutResId, data);
    }

    protected void bindSeller(final BaseViewHolder helper, final FavoriteInfo.SellerListBean item) {
        // For example, km 1.2 and monthSel 30 give the_distance + " 1.2 km | " + the_recent_sales
        // + " 30".
        helper.setText(R.id.adapter_favorite_shop_seller_name, item.getSellerName())
                .setText(R.id.adapter_favorite_shop_tv_point, mContext.getString(R.string.grade) + item.getOrderScore())
                .setText(R.id.adapter_favorite_shop_distance_tv, mContext.getString(R.string.the_distance) + " " + item.getKm() + " km" + " | " + mContext.getString(R.string.the_recent_sales) + " " + item.getMonthSel());
        RatingBar ratingBar = helper.getView(R.id.adapter_favorite_shop_ratingBar);
        ratingBar.setRating((float) item.getOrderScore());
        GlideUtils.loadBitmap(mContext, item.getSellerLogoPath(), (ImageView) helper.getView(R.id.adapter_favorite_shop_iv));
        SwipeItemLayout swipeLayout = helper.getView(R.id.adapter_favorite_shop_item);
        CheckBox checkBox = helper.getView(R.id.adapter_favorite_shop_cb);
        ImageView ivArrow = helper.getView(R.id.iv_favorite_shop_arrow);
        // Both the checkbox and the arrow are set in each branch so that a recycled row shows the
        // current mode. The checked state is applied only in edit mode.
        if (editMode) {
            checkBox.setChecked(item.isCheck());
            checkBox.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
            ivArrow.setVisibility(View.VISIBLE);
        }
        // A tap toggles the flag only when a selection listener is set. The position comes from
        // getAdapterPosition at tap time, not from bind time.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    List<FavoriteInfo.SellerListBean> sellerListBeans = getData();
                    toggleCheck(sellerListBeans, helper.getAdapterPosition());
                    selectionListener.onSelectionChanged(sellerListBeans);
                }
            }
        });
        helper.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDelete(item);
            }
        });
        helper.getView(R.id.adapter_favorite_shop_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a row tap toggles the same flag and reports the list; otherwise the
                // tapped shop goes to the item listener.
                if (editMode) {
                    List<FavoriteInfo.SellerListBean> sellerListBeans = getData();
                    toggleCheck(sellerListBeans, helper.getAdapterPosition());
                    if (listClickListener != null) listClickListener.onClick(sellerListBeans);
                } else {
                    if (itemClickListener != null) itemClickListener.onItemClick(item);
                }
            }
        });
    }

    public void setListClickListener(FavoriteListClickListener listClickListener) {
        this.listClickListener = listClickListener;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setSelectionListener(SelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Flips the check flag of the element at the index and calls notifyDataSetChanged, so every
     * row's checkbox is redrawn from the flags.
     */
    public void toggleCheck(List<FavoriteInfo.SellerListBean> lst, int positon) {
        //单个选择
        boolean checkBox = lst.get(positon).isCheck();
        lst.get(positon).setCheck(!checkBox);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, FavoriteInfo.SellerListBean item) {
        bindSeller(helper, item);
    }

    public interface ItemClickListener {
        void onItemClick(FavoriteInfo.SellerListBean item);
    }

    public interface FavoriteListClickListener {
        void onClick(List<FavoriteInfo.SellerListBean> sellerListBeans);
    }

}
