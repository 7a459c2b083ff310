/*
 * Binds each category cell of the home grid. The label icon is loaded through GlideUtils with one
 * RequestOptions object, created lazily and reused. The label name is set, and a status badge
 * appears when labelState is "1".
 */
package com.rensanix.loong.module.home.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.home.model.bean.SellerClassificationInfo;
import com.rensanix.loong.utils.GlideUtils;

import java.util.List;

/**
 *主页类型Grid
 */

public class HomeGridStoreAdapter extends BaseQuickAdapter<SellerClassificationInfo, BaseViewHolder> {

    private RequestOptions requestOptions;

    /**
     * Takes the category list untyped and uses the item_home_grid row layout.
     */
    public HomeGridStoreAdapter(List data) {
        super(R.layout.item_home_grid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SellerClassificationInfo item) {
        bindGridItem(helper, item);
    }

    protected void bindGridItem(BaseViewHolder helper, SellerClassificationInfo item) {
        ImageView iv = helper.getView(R.id.index_home_iv_navsort);
        ImageView imgStatu = helper.getView(R.id.index_home_iv_statu);
        TextView tv = helper.getView(R.id.index_home_tv_navsort);
        if (requestOptions == null) requestOptions = new RequestOptions();
        // The badge artwork follows the language, "zh" or otherwise. Other states clear the badge
        // so a recycled cell does not keep an old one.
        if (TextUtils.equals(item.labelState, "1")) {
            imgStatu.setImageResource(TextUtils.equals(AppPrefs.getLanguage(),"zh") ? R.mipmap.icon_look_forward : R.mipmap.icon_look_forward_en);
        } else {
            imgStatu.setImageDrawable(null);
        }
        GlideUtils.loadImageWithOptions(mContext, requestOptions, item.sellerLabelPicPath, iv);
        tv.setText(item.sellerLabelName);
    }
}
