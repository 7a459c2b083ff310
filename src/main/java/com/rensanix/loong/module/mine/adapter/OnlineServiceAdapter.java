/*
 * Binds customer service contacts to list rows, showing each contact's head portrait and name.
 */
package com.rensanix.loong.module.mine.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.HelpServiceInfo;
import com.rensanix.loong.utils.GlideUtils;

import java.util.List;

public class OnlineServiceAdapter extends BaseQuickAdapter<HelpServiceInfo, BaseViewHolder> {
    public OnlineServiceAdapter(List<HelpServiceInfo> data) {
        super(R.layout.item_online_service, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HelpServiceInfo item) {
        bindHelpService(helper, item);
    }

    protected void bindHelpService(BaseViewHolder helper, HelpServiceInfo item) {
        // The portrait loads through the project's Glide helper with the default head image passed
        // in both fallback positions, so a missing portrait shows that default; mContext is the
        // context held by BaseQuickAdapter.
        GlideUtils.loadImageObject(mContext, item.getHeadPortrait(), R.mipmap.icon_default_head, R.mipmap.icon_default_head,
                (ImageView) helper.getView(R.id.item_online_service_iv_head));
        helper.setText(R.id.item_online_service_tv_name, item.getCustomerName());
    }
}
