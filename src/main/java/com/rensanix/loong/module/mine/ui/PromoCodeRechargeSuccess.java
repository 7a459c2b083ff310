/*
 * Shows the promo credit passed from PromoCodeRecharge and offers two ways on: going back to enter
 * another code, or opening BalanceDetailActivity for the same order id. Both values come from the
 * intent extras read in initView.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.utils.IntentUtil;

public class PromoCodeRechargeSuccess extends BaseToolbarActivity implements View.OnClickListener {
    private TextView amountView;
    private String orderId, promoMoney;

    @Override
    protected int getLayout() {
        return R.layout.activity_promo_code_recharge_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getExtras().getString("id");
            promoMoney = intent.getExtras().getString("promoMoney");
        }
        setTitle(getString(R.string.promo_code_recharge_success_title));
        amountView = findViewById(R.id.promo_code_recharge_success_amount);
        // An empty or missing promoMoney leaves the amount view with whatever text the layout
        // gives it.
        if (!TextUtils.isEmpty(promoMoney)) {
            amountView.setText(promoMoney);
        }
        Button reedAgain = findViewById(R.id.promo_code_recharge_success_reed_again);
        Button seeDetail = findViewById(R.id.promo_code_recharge_success_see_detail);
        reedAgain.setOnClickListener(this);
        seeDetail.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.promo_code_recharge_success_reed_again:
                // Returns to the previous screen in the back stack. PromoCodeRecharge is not
                // finished when it opens this screen, so that is where the user lands.
                onBackPressed();
                break;
            case R.id.promo_code_recharge_success_see_detail:
                Bundle b = new Bundle();
                // BalanceDetailActivity is started with page 1 and the order id; orderId may be
                // null if the previous screen had none.
                b.putInt("page", 1);
                b.putString("id",orderId);
                IntentUtil.startActivityWithBundle(this, BalanceDetailActivity.class, b);
                break;
        }
    }
 }
