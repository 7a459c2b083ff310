/*
 * Collects a refund request for one errand order. The screen reads the order id and total price
 * from the launching Intent, lets the user pick a cause from a popup and type an optional note,
 * and hands all three to RefundApplyPresenter. The apply button is enabled or disabled by a
 * watcher on the cause label, so it can only be pressed once that label differs from the "select
 * cause" placeholder text. The presenter answers through the RefundApplyView callbacks, and only
 * showError does anything here.
 */
package com.rensanix.loong.module.errand.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.errand.contract.RefundApplyContract;
import com.rensanix.loong.module.errand.model.bean.RefundInfo;
import com.rensanix.loong.module.errand.model.event.ErrandEvent;
import com.rensanix.loong.module.errand.presenter.RefundApplyPresenter;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.TextInputFilter;
import com.rensanix.loong.widget.popup.RefundCausePopup;

/**
 *  申请退款界面
 */

public class RefundApplyForActivity extends BaseToolbarActivity implements RefundApplyContract.RefundApplyView {

    RefundApplyPresenter presenter;

    private TextView tvRefundMoney;
    private TextView tvRefundWay;
    private TextView tvRefundCause;
    private EditText etRefundCause;
    private Button btnApplyForRefund;

    private String orderId;
    private String totalPrice;
    /**
     * Cause code sent with the request: 0 until a cause is picked, otherwise the popup index plus
     * one.
     */
    private int selectedCauseIndex = 0;
    private RefundCausePopup causePopup;

    @Override
    protected int getLayout() {
        return R.layout.activity_errands_refund_apply_for;
    }

    @Override
    public void initData() {
        // Relies on totalPrice and tvRefundMoney having been assigned in initView, so initView
        // must run before this.
        tvRefundMoney.setText(totalPrice + getString(R.string.price_unit));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        presenter = new RefundApplyPresenter(this, this);
        showTitleBar(getString(R.string.errand_refund_apply_refund));
        setRefreshEnable(false);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("id");
        totalPrice = intent.getStringExtra("totalPrice");

        tvRefundMoney = findViewById(R.id.tv_refund_money);
        tvRefundWay = findViewById(R.id.tv_refund_way);
        tvRefundCause = findViewById(R.id.tv_refund_cause);
        etRefundCause = findViewById(R.id.et_enter_refund_cause);

        btnApplyForRefund = findViewById(R.id.btn_apply_for_refund);
        tvRefundCause.setOnClickListener(this);
        btnApplyForRefund.setOnClickListener(this);

        // Caps the note at 100 characters, cutting off longer pasted text, and also passes every
        // input through TextInputFilter.
        etRefundCause.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100),
                new TextInputFilter(this),
        });

        causePopup = new RefundCausePopup(this);
        causePopup.setCauseListener(new RefundCausePopup.OnCauseSelectedListener() {
            @Override
            public void onCauseSelected(int index, String content) {
                // Shifts the zero-based popup index so the first cause is sent as 1 and 0 stays
                // free for no choice; for example, picking the third entry (index 2) sends 3.
                // Setting the label text here also fires the watcher, which enables the button.
                selectedCauseIndex = index + 1;
                tvRefundCause.setText(content);
            }
        });

        bindCauseWatcher();
    }

    private void bindCauseWatcher() {
        tvRefundCause.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the exact placeholder text disables the button; any other label text, such
                // as a chosen cause, enables it and restores the normal background.
                if (TextUtils.equals(editable.toString(), getString(R.string.errand_refund_select_cause))) {
                    btnApplyForRefund.setBackgroundResource(R.drawable.bg_gray_btn);
                    btnApplyForRefund.setEnabled(false);
                } else {
                    btnApplyForRefund.setBackgroundResource(R.drawable.btn_shape);
                    btnApplyForRefund.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_refund_cause:
                // Opens or closes the cause popup, anchored on the rl_content view.
                causePopup.toggle(findViewById(R.id.rl_content));
                break;
            case R.id.btn_apply_for_refund:
                submitRefund();
                break;
        }
    }

    private void submitRefund() {
        // The note is trimmed and may be empty; the order id may be null if the Intent lacked the
        // "id" extra.
        String remark = etRefundCause.getText().toString().trim();
        presenter.submitRefund(orderId, selectedCauseIndex, remark);
    }

    @Override
    public void showRefundInfo(RefundInfo refundInfo) {
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtil.show(this,errorMsg);
        // After the toast, an ErrandEvent with eventCodeThirty is posted on RxBus so screens
        // listening for that code can react, and then this screen closes.
        RxBus.getInstance().post(new ErrandEvent(AppConstants.eventCodeThirty));
        finish();
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    public void showMessage(String s) {

    }
}
