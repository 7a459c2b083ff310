/*
 * Binds an English promoted-business card showing the photo, name, delivery time, description and
 * a score given both as text and as stars. Tapping the card opens the store screen for that
 * seller. The screen is passed a seller object carrying only the id, plus the public lat and lon
 * fields, which stay 0.0 unless assigned.
 */
package com.rensanix.loong.module.home.adapter;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.HomeSellerGoodsEnInfo;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.utils.GlideUtils;

public class HomePromoteBusinessEnAdapter extends BaseQuickAdapter<HomeSellerGoodsEnInfo, BaseViewHolder>{

    public double lat;
    public double lon;

    protected HomePromoteBusinessEnAdapter() {
        super(0);
    }

     protected void bindBusinessEn(BaseViewHolder helper, HomeSellerGoodsEnInfo item) {

        ConstraintLayout itemView = helper.getView(R.id.cl_store);
        ImageView ivStore = helper.getView(R.id.item_home_iv_store);
        GlideUtils.loadRoundedImage(mContext, item.activityPhotos, ivStore, 2,R.mipmap.icon_shop_activity_detail);

        // "min" is always appended to the delivery time, and a null score prints as "0".
        helper.setText( R.id.item_home_tv_store_name, item.sellerName)
                .setText(R.id.item_home_tv_time, item.deliveryTime + "min")
                .setText( R.id.item_home_tv_store_desc, item.describeEn)
                .setText(R.id.item_home_tv_score, item.score == null ? "0" : item.score + "");
        RatingBar ratingBar = helper.getView(R.id.item_home_rb_store);
        // The stars follow the same null rule as the text, using 0 when there is no score.
        ratingBar.setRating(item.score == null ? 0 : item.score.floatValue());
         itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Only the seller id is copied into the seller object; lat and lon are read from
                 // this adapter's fields at tap time.
                 SellerInfo.SellerInfoList sellerInfo = new SellerInfo.SellerInfoList();
                 sellerInfo.id = item.sellerId;
                 Intent intent = new Intent(mContext, ShopMainActivity.class);
                 intent.putExtra("list", sellerInfo);
                 intent.putExtra("lat", lat);
                 intent.putExtra("lon", lon);
                 mContext.startActivity(intent);
             }
         });
    }
    @Override
    protected void convert(BaseViewHolder helper, HomeSellerGoodsEnInfo item) {
        bindBusinessEn(helper, item);
    }

}
