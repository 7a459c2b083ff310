/*
 * Binds saved receiving addresses into swipeable rows and passes row actions to one
 * OnAddressOperateListener. convert hands each row to bindAddressItem, which writes the address
 * and contact text, picks colours and the label by status, adds the edit icon, and then wires the
 * delete, row and label clicks. Each handler captures that row's item and reads the listener field
 * at click time, so a listener set after binding still receives events. While the listener is
 * null, clicks do nothing, except that a delete tap still closes the swipe.
 */
package com.rensanix.loong.module.errand.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.errand.model.bean.RecAddressInfo;
import com.rensanix.loong.utils.DensityUtils;
import com.rensanix.loong.widget.SwipeItemLayout;

import java.util.List;

public class ErrandsShoppingAddressAdapter extends BaseQuickAdapter<RecAddressInfo.ListMapBean, BaseViewHolder> {
    /**
     * Public, and also settable through setListener; every click handler null-checks it before
     * calling it.
     */
    public OnAddressOperateListener listener;
    public int selectedPosition = 0;

    /**
     * The layout must contain every view id looked up in bindAddressItem, and
     * address_list_item_item must be a SwipeItemLayout.
     */
    public ErrandsShoppingAddressAdapter(int layoutResId, List<RecAddressInfo.ListMapBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecAddressInfo.ListMapBean item) {
        bindAddressItem(helper, item);
    }

    /**
     * Status 1 and 3 grey out both lines, and only status 1 adds the out-of-range label; the others
     * word the edit icon. Any other status uses the normal dark colour.
     */
    protected void bindAddressItem(BaseViewHolder holders, final RecAddressInfo.ListMapBean item) {
        final TextView tv_shop = holders.getView(R.id.address_list_item_tv_shop);
        // The address line reads house number, space-comma-space, address, for example "12B , Main
        // Road"; the info line joins name and phone with four spaces.
        holders.setText(R.id.address_list_item_tv_addredd, item.getHouseNumber() + " , " + item.getAddress()).
                setText(R.id.address_list_item_tv_info, item.getName() + "    " + item.getPhone());

        // A null or empty house number would leave a leading "null , " or " , ", so the line is
        // rewritten to the address alone.
        if (TextUtils.isEmpty(item.getHouseNumber()))
            holders.setText(R.id.address_list_item_tv_addredd, item.getAddress());

        // Every branch sets both colours and the label because rows are recycled; without the
        // reset in the else branch, the grey from an earlier status 1 or 3 row would stay.
        if (item.getStatus() == 1) {//超出配送范围
            holders.setTextColor(R.id.address_list_item_tv_addredd, mContext.getResources().getColor(R.color.black_ccc))
                    .setTextColor(R.id.address_list_item_tv_info, mContext.getResources().getColor(R.color.black_ccc));
            tv_shop.setText(mContext.getString(R.string.add_address_out_of_range));
        } else if (item.getStatus() == 3) {
            holders.setTextColor(R.id.address_list_item_tv_addredd, mContext.getResources().getColor(R.color.black_ccc))
                    .setTextColor(R.id.address_list_item_tv_info, mContext.getResources().getColor(R.color.black_ccc));
            tv_shop.setText(mContext.getString(R.string.edit));
        } else {
            holders.setTextColor(R.id.address_list_item_tv_addredd, mContext.getResources().getColor(R.color.black333))
                    .setTextColor(R.id.address_list_item_tv_info, mContext.getResources().getColor(R.color.black333));
            tv_shop.setText(mContext.getString(R.string.edit));
        }

        Drawable nav_up = mContext.getResources().getDrawable(R.mipmap.icon_edit_address);
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds are sized from
        // the drawable's minimum width and height.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv_shop.setCompoundDrawables(null, null, nav_up, null);
        tv_shop.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 5.0f));

        final SwipeItemLayout swipeLayout = holders.getView(R.id.address_list_item_item);

        holders.getView(R.id.btn_delete)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onDeleteAddress(item);
                        // The swipe closes after a delete tap even when no listener is set.
                        swipeLayout.close();
                    }
                });

        holders.getView(R.id.address_list_item_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(item);
            }
        });

        // The label reports an edit for every status, including status 1, where it shows the
        // out-of-range text.
        tv_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onEditAddress(item);
            }
        });
    }


    public void setListener(OnAddressOperateListener listener) {
        this.listener = listener;
    }

    public interface OnAddressOperateListener {
        void onDeleteAddress(RecAddressInfo.ListMapBean item);

        void onEditAddress(RecAddressInfo.ListMapBean item);

        void onClick(RecAddressInfo.ListMapBean item);
    }
}
