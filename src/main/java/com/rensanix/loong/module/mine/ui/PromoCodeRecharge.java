/*
 * Lets the user enter a promo code and redeem it with the server. Typing toggles the confirm
 * button through the TextWatcher callbacks, and a button click sends the code with
 * checkCouponCode. The reply either toasts the server's messages or opens PromoCodeRechargeSuccess
 * with the order id and the formatted credit. The amount and id extras are read once in initView
 * and kept in fields for that hand-off.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.livingPayment.api.LivingPaymentApiImpl;
import com.rensanix.loong.module.livingPayment.model.bean.PromoBean;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.TextFormatUtil;

public class PromoCodeRecharge extends BaseToolbarActivity implements TextWatcher, View.OnClickListener {
    private EditText promoCodeEdit;
    private Button confirmButton;
    private String amount;
    private String orderId;

    @Override
    protected int getLayout() {
        return R.layout.activity_promo_code_recharge;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        // getExtras() is checked as well, because an intent started without a bundle returns null
        // here, which leaves amount and orderId null.
        if (intent != null && intent.getExtras() != null) {
            amount = intent.getExtras().getString("amount");
            orderId = intent.getExtras().getString("id");
        }
        setTitle(getString(R.string.promo_code_recharge_title));
        promoCodeEdit = findViewById(R.id.promo_code_recharge_et);
        confirmButton = findViewById(R.id.promo_code_recharge_btn);
        confirmButton.setOnClickListener(this);
        promoCodeEdit.addTextChangedListener(this);
    }

    private void submitPromoCode() {
        // The typed text is sent as is, without trimming. The request is bound to DESTROY, so no
        // callback runs after the screen is gone.
        LivingPaymentApiImpl.getInstance().checkCouponCode("9", 1, promoCodeEdit.getText().toString(), null)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<PromoBean>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<PromoBean> o) {
                        handleResponse(o);
                    }

                    // A non-empty msg list is shown as a toast and keeps the user on this screen.
                    // Only a null or empty list moves on to the success screen, and a null data
                    // does nothing at all.
                    private void handleResponse(BaseResponse<PromoBean> o) {
                        if (o.data != null) {
                            // DoubleUtil formats the money and the price unit string is appended,
                            // giving the label passed to the success screen as promoMoney.
                            String promoMony = TextFormatUtil.concatObjects(DoubleUtil.formatNumber(o.data.money),
                                    getResources().getString(R.string.price_unit));
                            if (o.data.msg != null && o.data.msg.size() != 0) {
                                StringBuilder builder = new StringBuilder();
                                if (o.data != null && o.data.msg != null && o.data.msg.size() == 1) {
                                    builder.append(o.data.msg.get(0));
                                } else if (o.data != null && o.data.msg != null) {
                                    // Entries are joined with newlines, and the separator is
                                    // skipped after any entry whose text equals the last one:
                                    // ["a", "b"] gives "a\nb".
                                    for (String tips : o.data.msg) {
                                        builder.append(tips);
                                        if (!TextUtils.equals(tips, o.data.msg.get(o.data.msg.size() - 1))) {
                                            builder.append("\n");
                                        }
                                    }
                                }
                                ToastUtil.show(PromoCodeRecharge.this, builder.toString());
                            }else {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", orderId);
                                bundle.putString("promoMoney",promoMony);
                                IntentUtil.startActivityWithBundle(PromoCodeRecharge.this,PromoCodeRechargeSuccess.class,bundle);
                            }

                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Other ids are handled only by the base class through super.onClick.
            case R.id.promo_code_recharge_btn:
                submitPromoCode();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Confirm is enabled only while the field holds at least one character; clearing the field
        // disables it again.
        if (s.length() > 0) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }
}
