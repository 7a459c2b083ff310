/*
 * Collects a water-bill payment in one RecyclerView screen: a header view holds the form, a footer
 * holds the pay button, and entered values are kept in the inherited mBean order bean. The
 * supplier list is fetched from the server into billList and reused by an options picker. Picking
 * a supplier sets supplierId and extTag, and extTag decides whether the account-name row or the
 * second phone row is shown and which footer hint appears. Text watchers and the amount listener
 * enable the promo-code view only while the form looks complete, and amount changes recompute the
 * converted pay amount shown by the pay-way adapter. Form values survive recreation through the
 * "orderParamsBean" parcelable, and an RxBus event can reset the whole form.
 */
package com.rensanix.loong.module.livingPayment.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.livingPayment.api.LivingPaymentApiImpl;
import com.rensanix.loong.module.livingPayment.model.bean.BillBean;
import com.rensanix.loong.module.livingPayment.model.bean.OrderParamsBean;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.KeyboardAdjuster;
import com.rensanix.loong.utils.KeyboardUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.TextFormatUtil;
import com.rensanix.loong.widget.MoneyEditText;
import com.rensanix.loong.widget.PromoCodeView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the amount field's listener in initHeader, so every amount edit arrives in
 * onValueChanged.
 */
public class WaterFeeActivity extends PayActivity implements MoneyEditText.OnMoneyChangedListener {

    /**
     * Built once, on the first call to showOperatorPicker, and reused afterwards; only its item
     * list is replaced on later shows.
     */
    private com.bigkoo.pickerview.view.OptionsPickerView<String> supplierPicker;
    /**
     * Kept in the same order as billList, so a picker position is also a billList index; it is
     * cleared and refilled on every picker show.
     */
    private List<String> supplierNames;
    /**
     * Stays null or empty until a load returns data; showOperatorPicker treats either case as "not
     * loaded" and fetches again.
     */
    protected List<BillBean> billList;

    private RelativeLayout operatorLayout;
    private TextView operatorView;          //所属运营商
    private EditText accountNameEdit;       //户口名称
    private EditText accountNumberEdit;     //户口号码
    private EditText phoneEdit;             //通话手机号
    private EditText phone2Edit;            //户口联系号码
    private MoneyEditText amountEdit;       //缴费金额
    private TextView deadlineView;          //账单截止日期

    private TextView bottomHintView;            //缴费规则提示信息

    private View accountNameLine;           //户口名称分割线
    private LinearLayout accountNameLayout; //户口名称布局
    private View phone2Line;                //户口联系号码分割线
    private LinearLayout phone2Layout;      //户口联系号码布局

    /**
     * Disables the operator row for the duration of the request so a second tap cannot start
     * another load; the row is enabled again on success and on failure. The subscription is bound
     * to the DESTROY event, so no callback runs after the screen is destroyed. showPicker is false
     * for the prefetch from initView and true when a tap arrived before any list was available.
     */
    private void loadOperators(final boolean showPicker, final TextView textView) {
        operatorLayout.setEnabled(false);
        LivingPaymentApiImpl.getInstance().getWaterOperatorList("water_operator").
                compose(this.<BaseArrayResponse<BillBean>>bindUntilEvent(ActivityEvent.DESTROY)).
                subscribe(new HttpCallback<BaseArrayResponse<BillBean>>(WaterFeeActivity.this) {

                    // An empty or null response only shows a toast; billList is left empty, so the
                    // next tap on the operator row triggers another load.
                    public void onOperatorsLoaded(BaseArrayResponse<BillBean> response) {
                        operatorLayout.setEnabled(true);
                        billList = response.data;
                        if (billList == null || billList.isEmpty()) {
                            ToastUtil.show(WaterFeeActivity.this, getResources().getString(R.string.empty_view_hint));
                            return;
                        }
                        if (showPicker) {
                            showOperatorPicker(textView);
                        }
                    }

                    // Without re-enabling here, a failed request would leave the operator row
                    // unclickable.
                    @Override
                    public void onFail(int err, String message) {
                        operatorLayout.setEnabled(true);
                        super.onFail(err, message);
                    }

                    @Override
                    public void onSuccess(BaseArrayResponse<BillBean> response) {
                        onOperatorsLoaded(response);
                    }
                });
    }

    /**
     * Copies the bean back into the views after a restore or a reset; empty supplierId and
     * deadline show the select prompts instead. The footer hint is picked from extTag in three
     * ways, e.g. a null extTag matches neither code and gives water_fee_bottom_hint1.
     */
    private void fillForm() {
        // mPayType comes from the parent activity; the bean carries it as paymentId for the later
        // order requests.
        mBean.paymentId = mPayType;
        operatorView.setText(TextUtils.isEmpty(mBean.supplierId) ? getResources().getString(R.string.net_fee_select_own_carrier) : mBean.supplierId);
        // Run before the other fields are filled so the account-name or second-phone row is
        // already in its right state.
        updateAccountVisibility();
        phoneEdit.setText(mBean.phone);
        accountNumberEdit.setText(mBean.accountNumber);
        amountEdit.setText(mBean.orderMoney);
        deadlineView.setText(TextUtils.isEmpty(mBean.deadline) ? getResources().getString(R.string.electricity_fee_select_deadline) : mBean.deadline);
        bottomHintView.setText(getResources().getString(TextUtils.equals("MANILAWATER", mBean.extTag) ? R.string.water_fee_bottom_hint2 : TextUtils.equals("PRIMEWATER", mBean.extTag) ? R.string.water_fee_bottom_hint3 : R.string.water_fee_bottom_hint1));
    }

    /**
     * For the extTag that uses the second phone row, the account-name row is hidden and the bean's
     * accountName is cleared, so checkInput and the confirm dialog read phone2 instead. Otherwise
     * the second phone row is hidden and its text emptied, which also fires its watcher and
     * re-evaluates the promo state.
     */
    private void updateAccountVisibility() {
        if (TextUtils.equals("PRIMEWATER", mBean.extTag)) {  //is primewater
            accountNameLine.setVisibility(View.GONE);
            accountNameLayout.setVisibility(View.GONE);
            mBean.accountName = "";

            phone2Layout.setVisibility(View.VISIBLE);
            phone2Line.setVisibility(View.VISIBLE);
            phone2Edit.setText(mBean.phone2);
        } else {  //not primewater
            if (TextUtils.equals("PRIMEWATER", mBean.extTag)) {
                return;
            }
            phone2Layout.setVisibility(View.GONE);
            phone2Line.setVisibility(View.GONE);
            phone2Edit.setText("");

            accountNameLine.setVisibility(View.VISIBLE);
            accountNameLayout.setVisibility(View.VISIBLE);
            accountNameEdit.setText(mBean.accountName);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.common_recyclerview_layout;
    }

    /**
     * The order of steps matters: the header must be inflated before fillForm and loadOperators,
     * which touch header views, and the saved bean replaces the fresh one only after the views
     * exist.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        KeyboardAdjuster.attach(this);
        // Keeps mBean non-null for the form and listeners even when the parent supplied none.
        if (mBean == null) {
            mBean = new OrderParamsBean();
        }
        initTitle();
        // rootLayout is also used in onValueChanged, where it gives up focus on every amount
        // change.
        rootLayout = findViewById(R.id.rl_common_view);
        initRecyclerView();
        initHeader();
        initFooter();
        initPayWayAdapter();
        createPayFailView(payWayRecyclerView);

        if (savedInstanceState != null) {
            mBean = savedInstanceState.getParcelable("orderParamsBean");
            fillForm();
        }
        // Prefetches the supplier list so that the first tap on the operator row can usually open
        // the picker at once.
        loadOperators(false, operatorView);
        initPermission();
        subscribeOrderRefresh();
    }

    private void initTitle() {
        setTitle(R.string.water_fee_title);
        showForwardView(getResources().getString(R.string.net_fee_menu), true);
    }

    private void initRecyclerView() {
        payWayRecyclerView = findViewById(R.id.common_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        payWayRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The pay button's clicks reach onClick here, under the btn_living_pay case.
     */
    private void initFooter() {
        TextView payBtn;
        footerView = getLayoutInflater().inflate(R.layout.foot_living_payment_layout, (ViewGroup) payWayRecyclerView.getParent(), false);
        bottomHintView = footerView.findViewById(R.id.btn_living_pay_bottom_hint);
        bottomHintView.setVisibility(View.VISIBLE);
        // Default hint until a supplier is chosen; showOperatorPicker and fillForm replace it
        // according to extTag.
        bottomHintView.setText(getResources().getString(R.string.water_fee_bottom_hint1));

        payBtn = footerView.findViewById(R.id.btn_living_pay);
        payBtn.setText(getResources().getString(R.string.phone_fee_foot_pay_btn));
        payBtn.setOnClickListener(this);
    }

    /**
     * Checks fields in a fixed order and shows a toast for the first one that is empty, returning
     * false. The checks also copy each field's text into the bean as they pass, so fields after
     * the first failure are not copied. billNumber becomes phone2 for the second-phone supplier
     * and accountName for all others. Example: supplier chosen, phone empty gives the
     * water_fee_phone toast, and accountNumber is left as it was.
     */
    private boolean checkInput() {
        int id = 0;
        if (TextUtils.isEmpty(mBean.supplierId)) {
            id = R.string.net_fee_select_own_carrier;
        } else if (TextUtils.isEmpty(mBean.phone = phoneEdit.getText().toString())) {
            id = R.string.water_fee_phone;
        } else if (TextUtils.equals(mBean.extTag, "PRIMEWATER") && TextUtils.isEmpty(mBean.billNumber = mBean.phone2 = phone2Edit.getText().toString())) {
            id = R.string.water_fee_phone2;
        } else if (!TextUtils.equals(mBean.extTag, "PRIMEWATER") && TextUtils.isEmpty(mBean.billNumber = mBean.accountName = accountNameEdit.getText().toString())) {
            id = R.string.water_fee_account_name;
        } else if (TextUtils.isEmpty(mBean.accountNumber = accountNumberEdit.getText().toString())) {
            id = R.string.water_fee_account_number;
        } else if (TextUtils.isEmpty(mBean.orderMoney = amountEdit.getText().toString())) {
            id = R.string.water_fee_amount;
        } else if (TextUtils.isEmpty(mBean.deadline)) {
            id = R.string.electricity_fee_select_deadline;
        } else if (TextUtils.isEmpty(mPayWay)) {
            id = R.string.life_pay_type;
        }
        if (id != 0) {
            ToastUtil.show(this, getResources().getString(id));
            return false;
        }
        return true;
    }

    /**
     * Both onPrePay and applyPromoCode call this, so the promo request and the payment request
     * carry the same device and order type.
     */
    private void setPayParams() {
        mBean.device = 1;
        mBean.payOrderType = "6";
    }

    /**
     * Binds the header views, starts with the promo view disabled, and routes clicks on the
     * operator and deadline rows to onClick.
     */
    private void initHeader() {
        headerView = getLayoutInflater().inflate(R.layout.header_water_fee, (ViewGroup) payWayRecyclerView.getParent(), false);
        operatorLayout = headerView.findViewById(R.id.water_fee_head_operator_layout);
        operatorView = headerView.findViewById(R.id.water_fee_head_operator);
        accountNameEdit = headerView.findViewById(R.id.water_fee_head_account_name_et);
        accountNumberEdit = headerView.findViewById(R.id.water_fee_head_account_number_et);
        phoneEdit = headerView.findViewById(R.id.water_fee_head_phone_et);
        phone2Edit = headerView.findViewById(R.id.water_fee_head_phone2_et);
        amountEdit = headerView.findViewById(R.id.water_fee_head_amount_et);
        accountNameLine = headerView.findViewById(R.id.water_fee_head_account_name_line);
        accountNameLayout = headerView.findViewById(R.id.water_fee_head_account_name_layout);
        phone2Line = headerView.findViewById(R.id.water_fee_head_phone2_line);
        phone2Layout = headerView.findViewById(R.id.water_fee_head_phone2_layout);
        amountEdit.setListener(this);
        mExTv = headerView.findViewById(R.id.water_fee_head_ex);
        deadlineView = headerView.findViewById(R.id.water_fee_head_deadline_tv);
        promoCodeView = headerView.findViewById(R.id.water_fee_head_promo_code);
        promoCodeView.setStatus(false);
        promoCodeView.setOnPromoListener(this);
        ((LinearLayout) headerView.findViewById(R.id.water_fee_head_deadline_layout)).setOnClickListener(this);
        operatorLayout.setOnClickListener(this);

        // Each of the four text fields re-checks form completeness after every edit, so the promo
        // view follows the typing; the amount field reports through onValueChanged instead.
        accountNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updatePromoStatus();
            }
        });
        accountNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updatePromoStatus();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updatePromoStatus();
            }
        });
        phone2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updatePromoStatus();
            }
        });
    }

    /**
     * Enables the promo view when isInputComplete passes and disables it otherwise.
     */
    private void updatePromoStatus() {
        if (isInputComplete()) {
            if (promoCodeView == null) {
                return;
            }
            promoCodeView.setStatus(true);
        } else {
            if (promoCodeView == null) {
                return;
            }
            promoCodeView.setStatus(false);
        }
    }

    /**
     * Requires account number, phone and amount, plus either the account name or the second phone.
     * Example: name empty but phone2 "123" still passes. Supplier and deadline are not checked
     * here, only in checkInput.
     */
    private boolean isInputComplete() {
        boolean status = accountNumberEdit.getText().length() > 0
                && phoneEdit.getText().length() > 0
                && (accountNameEdit.getText().length() > 0 || phone2Edit.getText().length() > 0)
                && amountEdit.getText().length() > 0;
        promoCodeView.setStatus(status);
        return status;
    }

    /**
     * Keeps the same list instance, because the picker's select listener reads supplierNames by
     * position.
     */
    private void resetSupplierList() {
        if (supplierNames == null) {
            supplierNames = new ArrayList<>();
        } else {
            supplierNames.clear();
        }
    }

    /**
     * eventCodeSeven clears the promo state, replaces the bean with a new empty one, restores the
     * field hints and redraws the form with the select prompts. eventCodeTwentyOne only clears the
     * promo state. The disposable goes into mCompositeDisposable so it can be disposed with the
     * other subscriptions.
     */
    protected void subscribeOrderRefresh() {
        io.reactivex.disposables.Disposable d = RxBus.getInstance().observe(OrderRefresh.class).subscribe(new Consumer<OrderRefresh>() {
            @Override
            public void accept(OrderRefresh value) throws Exception {
                if (value.type == AppConstants.eventCodeSeven) {
                    promoCodeView.setPromoState(0, null, null);
                    mBean = new OrderParamsBean();
                    accountNumberEdit.setHint(getResources().getString(R.string.water_fee_account_number));
                    accountNameEdit.setHint(getResources().getString(R.string.water_fee_account_name));
                    phoneEdit.setHint(getResources().getString(R.string.water_fee_phone));
                    phone2Edit.setHint(getResources().getString(R.string.water_fee_phone2));
                    amountEdit.setHint(getResources().getString(R.string.water_fee_amount));
                    fillForm();
                } else if (value.type == AppConstants.eventCodeTwentyOne) {
                    promoCodeView.setPromoState(0, null, null);
                }
            }
        });
        mCompositeDisposable.add(d);
    }

    @Override
    public void onClick(View v) {
        // The parent's onClick runs first for every click; only the three ids below are handled
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.water_fee_head_operator_layout:
                showOperatorPicker(operatorView);
                break;
            case R.id.water_fee_head_deadline_layout:
                showDeadlinePicker(deadlineView);
                break;
            case R.id.btn_living_pay:
                // showPay is reached only after checkInput has passed and copied the fields into
                // the bean.
                if (!checkInput()) {
                    return;
                }
                showPay();
                break;
        }
    }

    /**
     * Opens the payment record screen with payCostType 6 and the current exchange rate.
     */
    @Override
    protected void onForward(View v) {
        Intent intent = new Intent(this, LifePayRecordActivity.class);
        intent.putExtra("payCostType", 6);
        intent.putExtra("exchangeRate", mExchangeRate);
        startActivity(intent);
    }

    /**
     * Shows a confirmation summary of the bean. The third line is either the account name or the
     * second phone, chosen by extTag in the same way as checkInput. The amount is followed by the
     * price_unit string. Cancel only dismisses; sure dismisses and then calls onPrePay. A tap
     * outside also cancels.
     */
    @Override
    public void showCheckDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_fee_pay_check)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(com.othershe.nicedialog.ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView titleTv = holder.getView(R.id.fee_check_dialog_title);
                        TextView contentTv = holder.getView(R.id.fee_check_dialog_content);
                        TextView leftBtn = holder.getView(R.id.fee_check_dialog_btn_left);
                        TextView rightBtn = holder.getView(R.id.fee_check_dialog_btn_right);

                        titleTv.setText(getResources().getString(R.string.phone_fee_dialog_check_title));
                        String orderSecondNmuber = "";
                        String orderSecondNmuberName = "";
                        if (!TextUtils.equals(mBean.extTag, "PRIMEWATER")) {
                            orderSecondNmuber = mBean.accountName;
                            orderSecondNmuberName = getResources().getString(R.string.dialog_water_fee_account_name);
                        } else if (TextUtils.equals(mBean.extTag, "PRIMEWATER")) {
                            orderSecondNmuber = mBean.phone2;
                            orderSecondNmuberName = getResources().getString(R.string.dialog_water_fee_phone2);
                        }
                        contentTv.setText(TextFormatUtil.concatObjects(getResources().getString(R.string.phone_fee_dialog_check_own_carrier), ": ", mBean.supplierId, "\n",
                                getResources().getString(R.string.reporting_business_contact_number), ": ", mBean.phone, "\n",
                                orderSecondNmuberName, ": ", orderSecondNmuber, "\n",
                                getResources().getString(R.string.dialog_water_fee_account), ": ", mBean.accountNumber, "\n",
                                getResources().getString(R.string.electricity_fee_dialog_pay_amount), ": ", mBean.orderMoney + getResources().getString(R.string.price_unit), "\n",
                                getResources().getString(R.string.electricity_fee_dialog_deadline), ": ", mBean.deadline));
                        leftBtn.setText(getResources().getString(R.string.cancel));
                        rightBtn.setText(getResources().getString(R.string.sure));
                        leftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        rightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                onPrePay();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(false)
                .setMargin((int) getResources().getDimension(R.dimen.x12))
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    /**
     * The text fields are otherwise copied into the bean only during checkInput, so they are read
     * here before saving; supplierId, extTag and deadline are already kept in the bean. initView
     * reads the same key back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            mBean.phone = phoneEdit.getText().toString();
            mBean.phone2 = phone2Edit.getText().toString();
            mBean.accountName = accountNameEdit.getText().toString();
            mBean.accountNumber = accountNumberEdit.getText().toString();
            mBean.orderMoney = amountEdit.getText().toString();
            outState.putParcelable("orderParamsBean", mBean);
        }
    }

    /**
     * Reached from the confirm dialog's sure button; the fixed order params are set before the
     * order is submitted.
     */
    @Override
    public void onPrePay() {
        setPayParams();
        submitPayment();
    }

    /**
     * With canUsePromo true, any earlier promo discount is zeroed, the amount is stored, and
     * payAmountMoney is the amount times mExchangeRate through formatNumberRoundUp. Example: rate
     * 2 and "50" pass 100.0 to formatNumberRoundUp. The adapter and every pay-way entry get the
     * new amount. A promo code is then re-applied unless promoState is 1. With canUsePromo false,
     * all amounts are cleared to zero or empty.
     */
    @Override
    public void onValueChanged(String value, boolean canUsePromo) {
        // Removes focus from the root layout on every amount change.
        rootLayout.setFocusableInTouchMode(false);
        rootLayout.setFocusable(false);
        updatePromoStatus();
        if (canUsePromo) {
            mBean.promoCodeMoney = 0.00d;
            mBean.promoCodeMoneyCNY = 0;
            mBean.orderMoney = value;
            mBean.payAmountMoney = DoubleUtil.formatNumberRoundUp(mExchangeRate * Double.parseDouble(value));
            mPayWayAdapter.updateAmounts(Double.valueOf(mBean.orderMoney), Double.valueOf(mBean.payAmountMoney), mExchangeRate, mBean.promoCodeMoney, mBean.promoCodeMoneyCNY);
            if (mPayWayList != null) {
                for (int i = 0; i < mPayWayList.size(); i++) {
                    mPayWayList.get(i).orderMoney = Double.valueOf(mBean.orderMoney);
                }
            }
            setPayTypeValue();
            if (promoCodeView.promoState == 1) return;
            applyPromoCode(0, promoCode);
        } else {
            mBean.promoCodeMoney = 0.00d;
            mBean.promoCodeMoneyCNY = 0;
            mBean.payAmountMoney = "";
            mBean.orderMoney = "";
            mPayWayAdapter.updateAmounts(0.00d, 0.00d, mExchangeRate, mBean.promoCodeMoney, mBean.promoCodeMoneyCNY);
            if (mPayWayList != null) {
                for (int i = 0; i < mPayWayList.size(); i++) {
                    mPayWayList.get(i).orderMoney = 0.00d;
                }
            }
            setPayTypeValue();
        }
    }

    /**
     * Sets the order params first so the parent's promo request carries device and payOrderType.
     */
    @Override
    protected void applyPromoCode(int type, String code) {
        setPayParams();
        super.applyPromoCode(type, code);
    }

    /**
     * Expects mBean.orderMoney and payAmountMoney to hold numeric text, as onValueChanged leaves
     * them; pushes the promo-adjusted amounts to the adapter and to every pay-way entry.
     */
    @Override
    protected void onPromoChanged() {
        mPayWayAdapter.updateAmounts(Double.valueOf(mBean.orderMoney), Double.valueOf(mBean.payAmountMoney), mExchangeRate, mBean.promoCodeMoney, mBean.promoCodeMoneyCNY);
        if (mPayWayList != null) {
            for (int i = 0; i < mPayWayList.size(); i++) {
                mPayWayList.get(i).orderMoney = Double.valueOf(mBean.orderMoney);
            }
        }
        setPayTypeValue();
    }

    /**
     * With no list loaded, starts a load that calls this method again when data arrives, and
     * returns. Otherwise it refills supplierNames from billList. The picker and its select
     * listener are created only once, so the listener keeps the textView passed on the first call.
     */
    public void showOperatorPicker(final TextView textView) {
        KeyboardUtils.hideKeyboard(textView);
        resetSupplierList();
        if (billList == null || billList.isEmpty()) {
            loadOperators(true, textView);
            return;
        }
        for (BillBean bean : billList) {
            supplierNames.add(bean.lookupItemName);
        }
        if (supplierPicker == null) {
            supplierPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(WaterFeeActivity.this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int position, int options2, int options3, View v) {
                    // Remembered so the next show can preselect the same position.
                    selectedPayWayIndex = position;
                    String payWayName = supplierNames.get(position);
                    mBean.supplierId = payWayName;
                    textView.setText(payWayName);
                    for (int i = 0; i < billList.size(); i++) {
                        if (TextUtils.equals(payWayName, billList.get(i).lookupItemName)) {
                            mBean.extTag = billList.get(i).lookupItemCode;
                            if (TextUtils.equals("PRIMEWATER", billList.get(i).lookupItemCode)) {  //is primewater
                                accountNameLine.setVisibility(View.GONE);
                                accountNameLayout.setVisibility(View.GONE);
                                mBean.accountName = "";

                                phone2Layout.setVisibility(View.VISIBLE);
                                phone2Line.setVisibility(View.VISIBLE);
                            } else {  //not primewater
                                phone2Layout.setVisibility(View.GONE);
                                phone2Line.setVisibility(View.GONE);
                                mBean.phone2 = "";
                                phone2Edit.setText("");

                                accountNameLine.setVisibility(View.VISIBLE);
                                accountNameLayout.setVisibility(View.VISIBLE);
                            }
                            if (TextUtils.equals("MANILAWATER", billList.get(i).lookupItemCode)) {
                                bottomHintView.setText(getResources().getString(R.string.water_fee_bottom_hint2));
                            } else if (TextUtils.equals("PRIMEWATER", billList.get(i).lookupItemCode)) {
                                bottomHintView.setText(getResources().getString(R.string.water_fee_bottom_hint3));
                            } else {
                                bottomHintView.setText(getResources().getString(R.string.water_fee_bottom_hint1));
                            }
                            break;
                        }
                    }
                    for (int i = 0; i < billList.size(); i++) {
                        if (TextUtils.equals("PRIMEWATER", billList.get(i).lookupItemCode)) {
                            return;
                        }
                    }
                }
            })
                    .setSubmitText(getString(R.string.home_complete))
                    .setContentTextSize(16)
                    .setDecorView((ViewGroup) findViewById(R.id.rv_merchants))
                    .setSubmitColor(getResources().getColor(R.color.text_red))
                    .setCancelColor(getResources().getColor(R.color.text_red))
                    .setTextColorCenter(Color.BLACK)
                    .setOutSideCancelable(false)
                    .setBgColor(Color.WHITE)
                    .setDecorView((ViewGroup) findViewById(R.id.rl_common_view))
                    .build();
        }
        // Preselects the last choice and then supplies the freshly rebuilt name list.
        supplierPicker.setSelectOptions(selectedPayWayIndex);
        supplierPicker.setPicker(supplierNames);
        supplierPicker.show();
    }
}
