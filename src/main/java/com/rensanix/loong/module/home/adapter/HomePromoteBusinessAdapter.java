/*
 * Binds each promoted business as a rounded activity photo above a horizontal list of its goods.
 * Tapping the row opens the store screen for that seller. The screen is passed a seller object
 * carrying only the id, plus the location last given to setLocation.
 */
package com.rensanix.loong.module.home.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.HomeSellerGoodsInfo;
import com.rensanix.loong.module.home.model.bean.SellerGoodsInfo;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.utils.GlideUtils;

import java.util.List;

public class HomePromoteBusinessAdapter extends BaseQuickAdapter<HomeSellerGoodsInfo, BaseViewHolder> {

    /**
     * Passed to the store screen on tap; both are 0.0 until setLocation is called.
     */
    public double lat;
    public double lon;

    public HomePromoteBusinessAdapter( List<HomeSellerGoodsInfo> data) {
        super(R.layout.item_home_promote_business_item,data);
    }

    public void setLocation(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    protected void bindBusiness(BaseViewHolder helper, HomeSellerGoodsInfo item) {
        RelativeLayout itemView = helper.getView(R.id.item_rl_store);

        ImageView ivStore = helper.getView(R.id.item_home_iv_store);
        GlideUtils.loadRoundedImage(mContext,item.getActivityPhotos(),ivStore,5,R.mipmap.icon_shop_activity_detail);
        RecyclerView rvPromoteBusinessGoods = helper.getView(R.id.rv_promote_business_goods);

        rvPromoteBusinessGoods.setNestedScrollingEnabled(false);
        rvPromoteBusinessGoods.setHasFixedSize(true);
        // Removing the item animator stops change animations in the nested goods list.
        rvPromoteBusinessGoods.setItemAnimator(null);
        LinearLayoutManager linearLayoutGoodsManager = new LinearLayoutManager(mContext);
        linearLayoutGoodsManager.setOrientation(OrientationHelper.HORIZONTAL);
        rvPromoteBusinessGoods.setLayoutManager(linearLayoutGoodsManager);
        rvPromoteBusinessGoods.setHasFixedSize(true);
        // The nested adapter is built from this seller's goods on every bind, so a recycled row
        // never keeps the previous seller's goods.
        List<SellerGoodsInfo.GoodsInfo> goodsInfoList = item.getSellerGoodsMap();
        HomePromoteGoodsAdapter promoteGoodsAdapter = new HomePromoteGoodsAdapter(goodsInfoList);
        rvPromoteBusinessGoods.setAdapter(promoteGoodsAdapter);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is filled in; every other field of the seller object keeps its
                // default value.
                SellerInfo.SellerInfoList sellerInfo = new SellerInfo.SellerInfoList();
                sellerInfo.id = item.getSellerId();
                Intent intent = new Intent(mContext, ShopMainActivity.class);
                intent.putExtra("list", sellerInfo);
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeSellerGoodsInfo item) {
        bindBusiness(helper,item);
    }
}
