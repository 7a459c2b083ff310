/*
 * Confirms a finished checkout. It shows the price passed in the intent and offers two exits, back
 * to the main screen or on to the order's detail screen, and each exit finishes this screen.
 */
package com.rensanix.loong.module.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.StatusBarUtil;

public class OrderSuccessActivity extends BaseToolbarActivity {

    private String orderId, price;
    private TextView priceView;

    private void initTitleBar() {
        setTitleBarWhiteColor();
        setTitle(getString(R.string.order_pay_order_checkout));
        HideLine();
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.ff644c));
        setBackColor("#ff4038");
        setTitleColor(getResources().getColor(R.color.white));
        mBackwardbButton.setImageResource(R.drawable.icon_arrows_white_left);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_order_success;
    }

    @Override
    public void initData() {
        orderId = getIntent().getStringExtra("data");
        price = getIntent().getStringExtra("price");
        // The price comes from the "price" extra, as sent by OrderPayActivity, and is prefixed
        // with the currency unit.
        priceView.setText(getString(R.string.unit) + DoubleUtil.formatNumber(price));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitleBar();
        findViewById(R.id.tv_back_home).setOnClickListener(this);
        findViewById(R.id.tv_order_detail).setOnClickListener(this);
        priceView = findViewById(R.id.tv_price);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back_home:
                finish();
                // Opens index 0 of the main screen, whereas the pay screen's back action uses
                // index 1.
                startActivity(new Intent(this, MainActivity.class).putExtra("index", 0));
                break;
            case R.id.tv_order_detail:
                Intent intent = new Intent(this, OrderDetailActivity3.class);
                // The order id comes from the "data" extra set by the sender.
                intent.putExtra("data", orderId);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
