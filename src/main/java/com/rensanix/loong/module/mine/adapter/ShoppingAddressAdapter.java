/*
 * Lists receiving addresses with swipe-to-delete, edit and select actions. Each row shows house
 * number with address on one line and name with phone on another; displayMode together with the
 * item's status decides whether the row is greyed out and tagged with an out-of-range image.
 * Callers register delete, edit and click listeners through the setters (the fields are also
 * public), and each callback receives the bound ReceiveAddressInfo.
 */
package com.rensanix.loong.module.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.mine.model.bean.ReceiveAddressInfo;
import com.rensanix.loong.widget.SwipeItemLayout;

import java.util.List;

public class ShoppingAddressAdapter extends BaseQuickAdapter<ReceiveAddressInfo, BaseViewHolder> {
    public OnAddressDeleteListener deleteListener;
    public OnAddressEditListener editListener;
    public OnAddressClickListener itemClickListener;
    /**
     * Defaults to 0; any nonzero value enables the greyed-out rendering for items whose status is
     * 1.
     */
    public int displayMode = 0;

    public ShoppingAddressAdapter(int layoutResId, List<ReceiveAddressInfo> data) {
        super(layoutResId, data);
    }

    /**
     * Only stores the mode; rows already bound keep their look until they are bound again, since
     * no notify call is made here.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public interface OnAddressDeleteListener {
        void onDelete(ReceiveAddressInfo addressInfo);
    }

    public interface OnAddressEditListener {
        void onEdit(ReceiveAddressInfo addressInfo);
    }

    public interface OnAddressClickListener {
        void onClick(ReceiveAddressInfo addressInfo);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ReceiveAddressInfo item) {
        bindAddress(helper, item);
    }

    protected void bindAddress(final BaseViewHolder holder, final ReceiveAddressInfo item) {
        // For example, house number "12" and address "Main St" give "12 , Main St"; name and phone
        // are joined by four spaces.
        holder.setText(R.id.address_list_item_tv_addredd, item.getHouseNumber() + " , " + item.getAddress())
                .setText(R.id.address_list_item_tv_info, item.getName() + "    " + item.getPhone());

        ImageView ivNoUse = holder.getView(R.id.address_list_item_iv_no_use);

        // With displayMode 0 every row uses the normal style; otherwise status 1 greys both lines
        // and shows the out-of-range tag, the Chinese image when the stored language is "zh" and
        // the English one for any other value. Both branches set colors and visibility so recycled
        // rows are reset.
        if (displayMode != 0 && item.getStatus() == 1) {
            holder.setTextColor(R.id.address_list_item_tv_addredd, mContext.getResources().getColor(R.color.bg_f1efef))
                    .setTextColor(R.id.address_list_item_tv_info, mContext.getResources().getColor(R.color.bg_f1efef));
            ivNoUse.setVisibility(View.VISIBLE);
            ivNoUse.setImageResource(TextUtils.equals(AppPrefs.getLanguage(),"zh") ? R.mipmap.icon_out_range_zh : R.mipmap.icon_out_range_en);

        } else {
            holder.setTextColor(R.id.address_list_item_tv_addredd, mContext.getResources().getColor(R.color.black333))
                    .setTextColor(R.id.address_list_item_tv_info, mContext.getResources().getColor(R.color.black333));
            ivNoUse.setVisibility(View.GONE);
        }
        final SwipeItemLayout itemLayout = holder.getView(R.id.address_list_item_item);
        // Delete reports the item first and then closes the swiped row, so the row does not stay
        // open after the callback.
        holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteListener.onDelete(item);
                itemLayout.close();
            }
        });
        holder.getView(R.id.address_list_item_iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editListener.onEdit(item);
            }
        });
        holder.getView(R.id.address_list_item_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onClick(item);
            }
        });
    }

    public void setDeleteListener(OnAddressDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setEditListener(OnAddressEditListener editListener) {
        this.editListener = editListener;
    }

    public void setItemClickListener(OnAddressClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
