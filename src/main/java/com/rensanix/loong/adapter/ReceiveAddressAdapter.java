/*
 * Binds each ReceiveAddressInfo into a row of activity_shop_address_item, showing the address and
 * the contact line. The first three layout positions are always visible. Later rows show only when
 * the expanded flag is set and otherwise collapse to zero size. The flag set through setExpanded
 * takes effect on the next bind of each row.
 */
package com.rensanix.loong.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.ReceiveAddressInfo;

import java.util.List;

public class ReceiveAddressAdapter extends BaseQuickAdapter {

    /**
     * When true, every row is shown; when false, only layout positions 0, 1 and 2 are.
     */
    boolean expanded = false;
    /**
     * Refers to the ll_address view of the row bound most recently, so setLayoutVisible always
     * acts on that row.
     */
    private LinearLayout addressLayout;

    public ReceiveAddressAdapter(List data) {
        super(R.layout.activity_shop_address_item, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindAddress(helper, (ReceiveAddressInfo)item);
    }

    protected void bindAddress(BaseViewHolder holder, ReceiveAddressInfo address) {
        addressLayout = holder.getView(R.id.ll_address);
        // The address line is the house number, a comma, then the address; name and phone are
        // separated by three spaces.
        holder.setText(R.id.tv_address, address.getHouseNumber()+","+address.getAddress())
                .setText(R.id.tv_name_and_phone, address.getName() +"   "+ address.getPhone());

        if (expanded || holder.getLayoutPosition() == 0||holder.getLayoutPosition() == 1||holder.getLayoutPosition() == 2) {
            setLayoutVisible(true);
        } else {
            setLayoutVisible(false);
        }
    }

    /**
     * Only stores the flag and returns it; rows already on screen keep their state until they are
     * bound again.
     */
    public boolean setExpanded(boolean isExpaned){
        this.expanded = isExpaned;
        return expanded;
    }

    public void setLayoutVisible(boolean isVisible) {
        // The cast assumes ll_address is the row's root view inside the RecyclerView, because only
        // such a view carries RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) addressLayout.getLayoutParams();
        if (isVisible) {
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE is paired with a zero width and height, so a hidden row takes no space in the
            // list.
            addressLayout.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        addressLayout.setLayoutParams(layoutParams);
    }
}
