/*
 * Shows a payment QR code built from the URL passed in the launching Intent, with a hint text
 * chosen by the pay type. When the user presses the back area, it closes this screen and
 * rearranges the other open screens according to the activityType extra. initView binds the views
 * first and then reads the extras and draws the code. By the time a click can arrive, activityType
 * is already set.
 */
package com.rensanix.loong.module.home.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.errand.ui.activity.ErrandOrderActivity;
import com.rensanix.loong.module.errand.ui.activity.ErrandOrderDetailActivity;
import com.rensanix.loong.module.errand.ui.activity.ErrandPayActivity;
import com.rensanix.loong.module.livingPayment.ui.LifePayRecordActivity;
import com.rensanix.loong.module.livingPayment.ui.LifePayRecordDetailActivity;
import com.rensanix.loong.module.mine.ui.RechargeDetailActivity;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.ui.OrderDetailActivity3;
import com.rensanix.loong.module.order.ui.OrderPayActivity;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.QrCodeUtils;

import java.io.ByteArrayOutputStream;

public class PayByCodeAcitivity extends BaseToolbarActivity {

    private TextView priceText;
    private ImageView codeImage;
    private TextView wayText;
    private RelativeLayout backLayout;

    /**
     * These three are filled from the Intent in loadQrCode. Without an Intent they keep their
     * field defaults: payUrl null, payType 0 and activityType 0.
     */
    private String payUrl;
    private int payType;
    private int activityType;//页面标记

    @Override
    protected int getLayout() {
        return R.layout.activity_pay_by_code;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getResources().getString(R.string.qr_code_pay));
        // Must run before loadQrCode, because loadQrCode writes into codeImage and wayText, which
        // stay null until findViewById assigns them here.
        initViews();
        loadQrCode();
    }

    private void loadQrCode() {
        Intent intent = getIntent();
        if (intent != null) {
            payUrl = intent.getStringExtra("url");
            // A missing "type" extra gives 1, but a missing Intent leaves payType at 0, so those
            // two cases pick different hint texts below.
            payType = intent.getIntExtra("type", 1);
            activityType = intent.getIntExtra("activityType", 0);
        }

        // The mipmap logo bitmap is handed to the encoder together with the 0.20F argument.
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_qr_logo);
        Bitmap codeBitmap = QrCodeUtils.encodeQrBitmap(payUrl, 250, "UTF-8", "H", "2", Color.BLACK, Color.WHITE, null, mBitmap, 0.20F);
        // The generated bitmap is turned into PNG bytes, and Glide loads that byte array into the
        // image view. PNG is lossless, so the quality value of 100 has no effect.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        codeBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapByte = baos.toByteArray();
        Glide.with(this).load(bitmapByte).into(codeImage);
        // Only payType 1 selects the qr_code_pay_open_wx_pay text. Every other value, including 0,
        // falls to the qr_code_pay_open_ali_pay text.
        if (payType == 1) {
            wayText.setText(this.getResources().getString(R.string.qr_code_pay_open_wx_pay));
        } else {
            wayText.setText(this.getResources().getString(R.string.qr_code_pay_open_ali_pay));
        }
    }

    private void initViews() {
        priceText = findViewById(R.id.tv_price);
        codeImage = findViewById(R.id.iv_code);
        wayText = findViewById(R.id.tv_way);
        backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch sets which screens to close and which to reopen. Value 1 is the
                // food-order flow, 2 the errand flow, 3 to 6 and 9 the payment flow, and anything
                // else just closes this screen.
                switch (activityType) {
                    case 1:
                        // Only OrderDetailActivity3 is checked with hasActivity before finishing.
                        // The screens after it are passed to finishActivity without a check.
                        if (App.getInstance().hasActivity(OrderDetailActivity3.class)) {
                            App.getInstance().finishActivity(OrderDetailActivity3.class);
                        }
                        App.getInstance().finishActivity(SearchResultActivity.class);
                        App.getInstance().finishActivity(SellerGoodsDetailActivity.class);
                        App.getInstance().finishActivity(ShopMainActivity.class);
                        App.getInstance().finishActivity(ShopSearchActivity.class);
                        App.getInstance().finishActivity(ShoppingCartActivity.class);
                        App.getInstance().finishActivity(OrderPayActivity.class);
                        //刷新美食订单状态
                        RxBus.getInstance().post(new OrderRefresh(AppConstants.REFRESH_FOOD_ORDER));
                        // The refresh event is posted before this screen finishes, so listeners
                        // can update the food order list behind it.
                        finish();
                        break;
                    case 2:
                        // If the errand detail screen is open, both it and the errand pay screen
                        // are closed and the user lands on whatever lies beneath them.
                        if (App.getInstance().hasActivity(ErrandOrderDetailActivity.class)) {
                            //取消支付结束activity
                            App.getInstance().finishActivity(ErrandOrderDetailActivity.class);
                            App.getInstance().finishActivity(ErrandPayActivity.class);
                            finish();
                        } else {
                            // In this branch the detail check has already failed, so the
                            // ErrandOrderActivity check decides the outcome. If that list is open,
                            // the user returns to it. Otherwise it is started fresh after the pay
                            // screen closes.
                            if (!App.getInstance().hasActivity(ErrandOrderDetailActivity.class)
                                    && App.getInstance().hasActivity(ErrandOrderActivity.class)) {
                                App.getInstance().finishActivity(ErrandPayActivity.class);
                                finish();
                            } else {
                                App.getInstance().finishActivity(ErrandPayActivity.class);
                                IntentUtil.startActivity(PayByCodeAcitivity.this, ErrandOrderActivity.class);
                                finish();
                            }
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 9://缴费
                        // For example, activityType 9 posts the refresh event and closes both
                        // detail screens. If LifePayRecordActivity is not open, it is started with
                        // payCostType 9 in its bundle.
                        RxBus.getInstance().post(new OrderRefresh(AppConstants.REFRESH_LIFE_PAY));
                        App.getInstance().finishActivity(LifePayRecordDetailActivity.class);
                        App.getInstance().finishActivity(RechargeDetailActivity.class);
                        if (!App.getInstance().hasActivity(LifePayRecordActivity.class)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("payCostType", activityType);
                            IntentUtil.startActivityWithBundle(PayByCodeAcitivity.this, LifePayRecordActivity.class, bundle);
                        }
                        finish();
                        break;
                    default:
                        // Also reached when activityType stays 0, such as when the extra is
                        // absent.
                        finish();
                        break;
                }
            }
        });
    }
}
