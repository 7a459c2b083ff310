/*
 * Shows each geocoding result's vicinity text as one address row.
 */
package com.rensanix.loong.module.home.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.GeoCode;

import java.util.List;

/**
 * 功能描述：地址列表适配器
 */

public class NearbyAdapter extends BaseQuickAdapter<GeoCode.ResultsBean, BaseViewHolder> {

    public NearbyAdapter( List<GeoCode.ResultsBean> data) {
        super(R.layout.item_address,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GeoCode.ResultsBean item) {
        bindAddress(helper,item);
    }

    protected void bindAddress(BaseViewHolder holder, GeoCode.ResultsBean item){
        TextView item_tv_near_address = holder.getView(R.id.item_tv_near_address);
        // Only the vicinity is displayed; no other field of the result is bound.
        item_tv_near_address.setText(item.getVicinity());
    }
}
