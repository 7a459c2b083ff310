/*
 * Shows a read-only view of an order's evaluation, fetched by the "orderId" intent extra. initView
 * finds the views, initData requests the comment details, and bindEvaluate fills the views from
 * the returned bean. Rating bars are disabled, and sections without content are hidden.
 */
package com.rensanix.loong.module.order.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.adapter.order.NineGridTestLayout;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.module.order.bean.SellerOrderEvaluateBean;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.widget.MyRatingBar;

import java.util.Arrays;

public class SellerOrderEvaluateActivity extends BaseToolbarActivity {
    private ImageView sellerLogo;
    private TextView sellerName;
    private MyRatingBar storeRatingBar;
    private TextView contentText;
    private TextView goodsNameText;
    private NineGridTestLayout imageGrid;
    private RelativeLayout replyLayout;
    private TextView replyText;
    private LinearLayout goodsLayout;
    private LinearLayout deliveryLayout;
    private MyRatingBar deliveryRatingBar;
    /**
     * Needs initView to have run, since it writes to the views found there.
     */
    public void bindEvaluate(SellerOrderEvaluateBean bean){
        GlideUtils.loadImageWithPlaceholder(this,bean.getSeller_logo(),sellerLogo);
        sellerName.setText(bean.getSeller_name());
        storeRatingBar.setStar(bean.getOrder_score());
        // Disabled so the stored score is only shown and cannot be changed.
        storeRatingBar.setEnabled(false);
        contentText.setText(bean.getUser_desc());
        goodsNameText.setText(bean.getGoodsName());
        // Pictures come as one comma-separated string, so "a,b" becomes two grid entries; an empty
        // value leaves the grid untouched.
        if(!TextUtils.isEmpty(bean.getPicture())){
            String [] urls = bean.getPicture().split(",");
            imageGrid.setUrlList(Arrays.asList(urls));
        }
        // The reply block is shown only when the reply text is non-empty.
        if(!TextUtils.isEmpty(bean.getReply())) {
            replyLayout.setVisibility(View.VISIBLE);
            replyText.setText(bean.getReply());
        }else{
            replyLayout.setVisibility(View.GONE);
        }
        // The goods block is only ever hidden here; otherwise it keeps its visibility from the
        // layout.
        if(TextUtils.isEmpty(bean.getGoodsName())){
            goodsLayout.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(bean.getUser_desc())){
            contentText.setVisibility(View.GONE);
        }
        // A delivery score of zero or less hides the whole delivery section.
        if(bean.getDelivery_score()>0){
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryRatingBar.setStar(bean.getDelivery_score());
            deliveryRatingBar.setEnabled(false);
        }else{
            deliveryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_seller_order_evaluate;
    }

    @Override
    public void initData() {
        super.initData();
        String id = getIntent().getStringExtra("orderId");
        OrderApiClient.getInstance().getOrderCommentDetails(id)
                .subscribe(new HttpCallback<BaseResponse<SellerOrderEvaluateBean>>(this){

                    @Override
                    public void onSuccess(BaseResponse<SellerOrderEvaluateBean> payload) {
                        // The response's data goes straight to bindEvaluate without further
                        // checks.
                        SellerOrderEvaluateBean bean = payload.data;
                        bindEvaluate(bean);
                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showTitleBar(getResources().getString(R.string.errand_evaluation));
        sellerLogo = findViewById(R.id.iv_seller_order_ic);
        sellerName = findViewById(R.id.tv_seller_order_seller_name);
        storeRatingBar = findViewById(R.id.rb_seller_order_store_rating_bar);
        contentText = findViewById(R.id.tv_seller_order_content);
        goodsNameText = findViewById(R.id.tv_seller_order_goods_name);
        imageGrid = findViewById(R.id.layout_nine_grid);
        replyLayout = findViewById(R.id.rl_seller_order_reply);
        replyText = findViewById(R.id.tv_seller_order_reply);
        goodsLayout = findViewById(R.id.ll_seller_order_good);
        deliveryLayout = findViewById(R.id.ll_seller_order_evaluate_delivery);
        deliveryRatingBar = findViewById(R.id.rb_seller_order_store_delivery_bar);
    }
}
