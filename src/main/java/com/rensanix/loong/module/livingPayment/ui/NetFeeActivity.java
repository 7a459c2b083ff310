/*
 * Runs a network-fee bill payment screen. The user picks a supplier from a server-fetched list,
 * enters an account number, phone and amount, and pays through the flow inherited from
 * PayActivity. Form values are mirrored into the shared mBean, which checkInput validates, the
 * confirmation dialog displays, and prepareOrderParams tags before submitPayment or a promo-code
 * request. Each amount change recomputes the payable sum from mExchangeRate and pushes new totals
 * into the pay-way adapter. mBean survives recreation through the saved-state bundle, and an RxBus
 * event with eventCodeSeven resets the whole form.
 */
package com.rensanix.loong.module.livingPayment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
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
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMoneyChangedListener so that amountEdit reports every amount edit to
 * onValueChanged. Most of the state used here (mBean, mPayWay, mExchangeRate, promoCodeView,
 * mPayWayAdapter, mPayWayList) is inherited from PayActivity.
 */
public class NetFeeActivity extends PayActivity implements MoneyEditText.OnMoneyChangedListener{


    /**
     * Cached supplier list. It stays null until loadSuppliers succeeds and is replaced whole by
     * each response. showSupplierPicker refetches only when it is null or empty.
     */
    protected List<BillBean> supplierBills;
    private RelativeLayout operatorLayout;
    private TextView operatorView;
    private EditText accountNumberEdit;
    private EditText phoneEdit;
    private MoneyEditText amountEdit;
    private TextView billExampleView;
    private TextView payableAmountView;
    /**
     * Built lazily the first time the picker opens, then reused. Its selection callback keeps the
     * operatorView passed on that first call.
     */
    private com.bigkoo.pickerview.view.OptionsPickerView<String> supplierPicker;
    /**
     * Display names kept in the same order as supplierBills, rebuilt on every picker opening, so a
     * picker index points at the matching supplierBills entry.
     */
    private List<String> supplierNames;




    /**
     * showPick is false for the prefetch in initView and true when a tap on the operator row found
     * no cached list. In the true case, a successful non-empty response opens the picker.
     */
    private void loadSuppliers(final boolean showPick, final TextView operatorView){
        // The operator row stays disabled while the request runs, so taps cannot start overlapping
        // fetches. It is re-enabled on both success and failure, and bindUntilEvent(DESTROY) drops
        // the result once the activity is destroyed.
        operatorLayout.setEnabled(false);
        LivingPaymentApiImpl.getInstance()
                .getBillerList("network_fee_supplier")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback(this) {
                    public void handleSuppliers(BaseArrayResponse<BillBean> data) {
                        operatorLayout.setEnabled(true);
                        supplierBills = data.data;
                        // A null or empty response shows the empty hint toast even for the silent
                        // prefetch, and it never opens the picker. Because of this,
                        // showSupplierPicker and loadSuppliers cannot call each other in a loop.
                        if (supplierBills != null && !supplierBills.isEmpty()) {
                            if (showPick) {
                                showSupplierPicker(operatorView);
                            }
                        }else {
                            ToastUtil.show(NetFeeActivity.this,getResources().getString(R.string.empty_view_hint));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        operatorLayout.setEnabled(true);
                        super.onFail(code, msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuppliers((BaseArrayResponse<BillBean>)o);
                    }
                });
    }



    /**
     * Writes mBean back into the header views, after a state restore and after a reset. It first
     * stamps paymentId from mPayType so the bean carries the current pay type.
     */
    private void fillViewsFromBean() {
        mBean.paymentId = mPayType;
        // An empty supplierId falls back to the "select carrier" prompt, so a freshly created bean
        // shows the prompt again.
        operatorView.setText(!TextUtils.isEmpty(mBean.supplierId) ? mBean.supplierId : getResources().getString(R.string.net_fee_select_own_carrier));
        accountNumberEdit.setText(mBean.accountNumber);
        phoneEdit.setText(mBean.phone);
        amountEdit.setText(mBean.orderMoney);
        // The currency-unit prefix is added only when an amount exists. With an empty value the
        // label is cleared instead of showing a bare unit.
        String content = !TextUtils.isEmpty(mBean.payAmountMoney) ? TextFormatUtil.concatObjects(
                getResources().getString(R.string.chinese_money_unit), mBean.payAmountMoney) : "";
        payableAmountView.setText(content);
    }

    /**
     * Tapping the forward view reaches onForward, which opens the payment record screen.
     */
    private void initTitle() {
        setTitle(R.string.net_fee_title);
        showForwardView(getResources().getString(R.string.net_fee_menu),true);
    }

    /**
     * This must run before initHeader and initFooter, because both inflate against
     * payWayRecyclerView.getParent().
     */
    private void initRecyclerView() {
        payWayRecyclerView = findViewById(R.id.common_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        payWayRecyclerView.setLayoutManager(manager);
    }

    private void initFooter() {
        footerView = getLayoutInflater().inflate(R.layout.foot_living_payment_layout,
                (ViewGroup) payWayRecyclerView.getParent(), false);
        TextView hintView = footerView.findViewById(R.id.btn_living_pay_bottom_hint);
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(getResources().getString(R.string.net_fee_bottom_hint));
        TextView payBtn = footerView.findViewById(R.id.btn_living_pay);
        payBtn.setText(getResources().getString(R.string.phone_fee_foot_pay_btn));
        // Clicks on the pay button go to onClick under the btn_living_pay case.
        payBtn.setOnClickListener(this);
    }


    /**
     * Checks supplier, account, phone, amount and pay way in that order, stops at the first gap
     * and toasts its message. Each field is copied into mBean only when it is reached. Example:
     * with a supplier set, account "123" and an empty phone, the toast is net_fee_phone and
     * orderMoney keeps its old value.
     */
    private boolean checkInput() {

        int msgResultID = 0;
        boolean isPass = true;
        // supplierId is set only by the picker callback, so this checks that a supplier was
        // picked, not the text on the operator label.
        if (TextUtils.isEmpty(mBean.supplierId)) {
            isPass = false;
            msgResultID=R.string.net_fee_select_own_carrier;
        } else {
            mBean.accountNumber = accountNumberEdit.getText().toString();
            if (TextUtils.isEmpty(mBean.accountNumber)) {
                isPass = false;

                msgResultID=R.string.electricity_fee_account_number;
            } else {
                mBean.phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(mBean.phone)) {
                    isPass = false;

                    msgResultID=R.string.net_fee_phone;
                } else {
                    mBean.orderMoney = amountEdit.getText().toString();
                    if (TextUtils.isEmpty(mBean.orderMoney)) {
                        isPass = false;

                        msgResultID=R.string.electricity_fee_bill_amount;

                    } else if (TextUtils.isEmpty(mPayWay)) {
                        isPass = false;

                        msgResultID=R.string.life_pay_type;
                    }
                }
            }
        }
        // Every branch that clears isPass also sets msgResultID, so the initial 0 is never passed
        // to getString.
        if (!isPass) {

            ToastUtil.show(this,getResources().getString(msgResultID));
        }
        return isPass;
    }

    /**
     * Both onPrePay and applyPromoCode call this, so the submit request and the promo request each
     * carry these fixed values.
     */
    private void prepareOrderParams() {
        mBean.device = 1;
        mBean.payOrderType = "5";
    }




    /**
     * Binds the header views. Changes in the account and phone fields reach refreshPromoStatus
     * through text watchers, while amount changes reach onValueChanged through setListener(this).
     */
    private void initHeader() {
        headerView = getLayoutInflater().inflate(R.layout.header_net_fee,
                (ViewGroup) payWayRecyclerView.getParent(), false);
        operatorLayout = headerView.findViewById(R.id.net_fee_head_operator_layout);
        operatorView = headerView.findViewById(R.id.net_fee_head_operator);
        accountNumberEdit = headerView.findViewById(R.id.net_fee_head_account_number_et);
        phoneEdit = headerView.findViewById(R.id.net_fee_head_phone_et);
        amountEdit = headerView.findViewById(R.id.net_fee_head_amount_et);
        amountEdit.setListener(this);
        billExampleView = headerView.findViewById(R.id.net_fee_head_bill_example);
        payableAmountView = headerView.findViewById(R.id.net_fee_amounts_payable);
        mExTv = headerView.findViewById(R.id.net_fee_head_ex);
        promoCodeView = headerView.findViewById(R.id.net_fee_head_promo_code);
        // The promo-code entry starts disabled and is enabled only when account, phone and amount
        // all hold text.
        promoCodeView.setStatus(false);
        promoCodeView.setOnPromoListener(this);
        operatorLayout.setOnClickListener(this);
        billExampleView.setOnClickListener(this);
        accountNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshPromoStatus();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshPromoStatus();
            }
        });
    }
    /**
     * Keeps the same list instance when one exists, because the picker's selection callback reads
     * supplierNames.
     */
    private void resetSupplierNames(){
        if (supplierNames == null){
            supplierNames = new ArrayList<>();
        }else {
            supplierNames.clear();
        }
    }

    /**
     * Checks only the three text fields, not the supplier. It also sets the promo view's status as
     * a side effect, so callers get both the result and the UI update.
     */
    private boolean isFormComplete() {
        boolean isComplete = accountNumberEdit.getText().length() > 0 &&
                phoneEdit.getText().length() > 0 && amountEdit.getText().length() > 0;
        promoCodeView.setStatus(isComplete);
        return isComplete;
    }

    private void refreshPromoStatus() {
        if (isFormComplete()) {
            if (promoCodeView == null) return;
            promoCodeView.setStatus(true);
        } else {
            if (promoCodeView == null) return;
            promoCodeView.setStatus(false);
        }
    }
    /**
     * Listens for order refresh events for the life of the subscription, which is held in
     * mCompositeDisposable. Event types other than the two handled here are ignored.
     */
    protected void registerOrderRefresh() {
        Disposable disposable = RxBus.getInstance().observe(OrderRefresh.class)
                .subscribe(new Consumer<OrderRefresh>() {
                    @Override
                    public void accept(OrderRefresh orderRefresh) throws Exception {
                        if (orderRefresh.type == AppConstants.eventCodeSeven){
                            promoCodeView.setPromoState(0,null,null);
                            // The fresh bean drops supplierId and extTag, so the next payment
                            // needs a new supplier pick. The next three lines restore the generic
                            // hints that a supplier choice may have replaced.
                            mBean = new OrderParamsBean();
                            accountNumberEdit.setHint(getResources().getString(R.string.electricity_fee_account_number));
                            phoneEdit.setHint(getResources().getString(R.string.net_fee_phone));
                            amountEdit.setHint(getResources().getString(R.string.electricity_fee_bill_amount));
                            fillViewsFromBean();
                        } else if(orderRefresh.type == AppConstants.eventCodeTwentyOne){
                            promoCodeView.setPromoState(0,null,null);
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Hides the keyboard, then rebuilds supplierNames from the cached bills. With no cache it
     * fetches with showPick true, and the response calls back here once data arrives.
     */
    public void showSupplierPicker(final TextView operatorView){
        KeyboardUtils.hideKeyboard(operatorView);
        resetSupplierNames();
        if(supplierBills != null && !supplierBills.isEmpty()){
            for (BillBean bean : supplierBills){
                supplierNames.add(bean.lookupItemName);
            }
            if (supplierPicker == null){
                supplierPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Remembered so the next opening preselects the same position.
                        selectedPayWayIndex = options1;
                        String text = supplierNames.get(options1);
                        operatorView.setText(text);
                        // Finds the bill by display name. The first match wins, so duplicate names
                        // resolve to the first entry's code. Five known codes swap in their own
                        // input hints, and any other code keeps the current hints.
                        for (int i = 0;i < supplierBills.size();i++){
                            if (TextUtils.equals(text,supplierBills.get(i).lookupItemName)){
                                mBean.extTag = supplierBills.get(i).lookupItemCode;
                                if(TextUtils.equals("GLOBELINES",supplierBills.get(i).lookupItemCode)){
                                    accountNumberEdit.setHint(getResources().getString(R.string.wate_fee_hint1a));
                                    phoneEdit.setHint(getResources().getString(R.string.wate_fee_hint1b));
                                    amountEdit.setHint(getResources().getString(R.string.wate_fee_hint1c));
                                }else if(TextUtils.equals("PLDT",supplierBills.get(i).lookupItemCode)){
                                    accountNumberEdit.setHint(getResources().getString(R.string.wate_fee_hint2a));
                                    phoneEdit.setHint(getResources().getString(R.string.wate_fee_hint2b));
                                    amountEdit.setHint(getResources().getString(R.string.wate_fee_hint2c));

                                }else if(TextUtils.equals("SKYCABLE",supplierBills.get(i).lookupItemCode)){
                                    accountNumberEdit.setHint(getResources().getString(R.string.wate_fee_hint3a));
                                    phoneEdit.setHint(getResources().getString(R.string.wate_fee_hint3b));
                                    amountEdit.setHint(getResources().getString(R.string.wate_fee_hint3c));
                                }else if(TextUtils.equals("SMART",supplierBills.get(i).lookupItemCode)){
                                    accountNumberEdit.setHint(getResources().getString(R.string.wate_fee_hint4a));
                                    phoneEdit.setHint(getResources().getString(R.string.wate_fee_hint4b));
                                    amountEdit.setHint(getResources().getString(R.string.wate_fee_hint4c));
                                }else if(TextUtils.equals("GHPHONE",supplierBills.get(i).lookupItemCode)){
                                    accountNumberEdit.setHint(getResources().getString(R.string.wate_fee_hint5a));
                                    phoneEdit.setHint(getResources().getString(R.string.wate_fee_hint5b));
                                    amountEdit.setHint(getResources().getString(R.string.wate_fee_hint5c));
                                }

                                break;
                            }
                        }
                        // Stores the display name, not the code (the code went to extTag).
                        // checkInput and the confirmation dialog both read this value.
                        mBean.supplierId = text;
                    }
                }).setSubmitText(getString(R.string.home_complete))
                        .setContentTextSize(16)
                        .setDecorView((ViewGroup)findViewById(R.id.rv_merchants))
                        .setSubmitColor(getResources().getColor(R.color.text_red))//设置确认按钮颜色
                        .setCancelColor(getResources().getColor(R.color.text_red))
                        .setTextColorCenter(0xFF000000)
                        .setOutSideCancelable(false)
                        .setBgColor(0xFFFFFFFF)
                        .setDecorView((ViewGroup)findViewById(R.id.rl_common_view))
                        .build();
            }
            // Each opening preselects the last chosen position and loads the freshly rebuilt name
            // list.
            supplierPicker.setSelectOptions(selectedPayWayIndex);
            supplierPicker.setPicker(supplierNames);
            supplierPicker.show();
        }else {
            loadSuppliers(true,operatorView);

        }
    }
    /**
     * Called by amountEdit on each change. hasValue decides between recomputing every total and
     * clearing them.
     */
    @Override
    public void onValueChanged(String value, boolean hasValue) {
        rootLayout.setFocusableInTouchMode(false);
        rootLayout.setFocusable(false);
        refreshPromoStatus();
        if (hasValue) {
            mBean.orderMoney = value;
            double amount = Double.parseDouble(value);
            // The payable sum is the amount times mExchangeRate, e.g. amount 100 at rate 0.13
            // gives 13 before formatNumberRoundUp formats it.
            mBean.payAmountMoney = DoubleUtil.formatNumberRoundUp(mExchangeRate * amount);
            String content = TextFormatUtil.concatObjects(getResources().getString(R.string.chinese_money_unit), mBean.payAmountMoney);
            payableAmountView.setText(content);
            // Promo discounts are zeroed because they were computed for the previous amount. The
            // current code is then re-applied below.
            mBean.promoCodeMoney = 0;
            mBean.promoCodeMoneyCNY = 0;
            updateBlances();
            // When promoState is 1, no new promo request is made after an amount change. Otherwise
            // applyPromoCode re-evaluates the current promoCode against the new amount.
            if (promoCodeView.promoState == 1) return;
            applyPromoCode(0, promoCode);
        } else {
            mBean.payAmountMoney = "";
            mBean.orderMoney = "";
            payableAmountView.setText("");
            mBean.promoCodeMoney = 0;
            mBean.promoCodeMoneyCNY = 0;
            // The adapter gets explicit zeros here instead of going through updateBlances, because
            // Double.valueOf throws NumberFormatException on the empty strings just stored.
            mPayWayAdapter.updateAmounts(Double.valueOf(0.0), Double.valueOf(0.0), Double.valueOf(mExchangeRate), mBean.promoCodeMoney, mBean.promoCodeMoneyCNY);
            if (mPayWayList != null) {
                for (int i = 0; i < mPayWayList.size(); i++) {
                    mPayWayList.get(i).orderMoney = 0.0;
                }
            }
            setPayTypeValue();
        }
    }

    /**
     * Reached from the confirm button of the check dialog.
     */
    @Override
    public void onPrePay() {
        prepareOrderParams();
        submitPayment();
    }

    /**
     * Sets the order tags first, so the promo request sees the same device and order type as a
     * real payment.
     */
    @Override
    protected void applyPromoCode(int payCostType, String promoCode) {
        prepareOrderParams();
        super.applyPromoCode(payCostType, promoCode);
    }

    /**
     * Runs after the base class updates the promo amounts, so the adapter totals include the new
     * discount.
     */
    @Override
    protected void onPromoChanged() {
        updateBlances();
    }

    /**
     * Parses orderMoney and payAmountMoney, so both must hold numbers when this runs. Example:
     * "100" and "13" send 100.0 and 13.0 to the adapter along with the rate and discounts, and set
     * every pay way's orderMoney to 100.0.
     */
    private void updateBlances() {
        mPayWayAdapter.updateAmounts(Double.valueOf(mBean.orderMoney), Double.valueOf(mBean.payAmountMoney), Double.valueOf(mExchangeRate), mBean.promoCodeMoney, mBean.promoCodeMoneyCNY);
        if (mPayWayList != null) {
            for (int i = 0; i < mPayWayList.size(); i++) {
                mPayWayList.get(i).orderMoney = Double.valueOf(mBean.orderMoney);
            }
        }
        setPayTypeValue();
    }

    /**
     * This layout supplies rl_common_view and common_recycler_view, which initView looks up.
     */
    @Override
    protected int getLayout() {
        return R.layout.common_recyclerview_layout;
    }

    /**
     * Order matters: the recycler comes before the header and footer that inflate against its
     * parent, and the adapter is set up after both.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        KeyboardAdjuster.attach(this);
        // A bean held by the base class is kept. Otherwise a new one is created, so later steps
        // never see a null mBean.
        if (mBean == null) mBean = new OrderParamsBean();
        initTitle();
        rootLayout = findViewById(R.id.rl_common_view);
        initRecyclerView();
        initHeader();
        initFooter();
        initPayWayAdapter();
        createPayFailView(payWayRecyclerView);
        // The saved bean is restored only after the header views exist, so fillViewsFromBean has
        // views to fill.
        if (savedInstanceState != null) {
            mBean = savedInstanceState.getParcelable("orderParamsBean");
            fillViewsFromBean();
        }
        // Prefetches suppliers silently, so the first tap on the operator row can usually open the
        // picker at once.
        loadSuppliers(false,operatorView);
        initPermission();
        registerOrderRefresh();
    }

    /**
     * super.onClick runs first so the base class can handle its own views. The ids below are this
     * screen's header and footer controls.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.net_fee_head_operator_layout:
                showSupplierPicker(operatorView);
                break;
            case R.id.net_fee_head_bill_example:
                Intent exampleIntent = new Intent();
                // The value 4 is the example type passed to ExampleActivity for this screen.
                exampleIntent.putExtra("exampleType", 4);
                exampleIntent.setClass(this, ExampleActivity.class);
                startActivity(exampleIntent);
                break;
            case R.id.btn_living_pay:
                // The dialog opens only after checkInput passes, which also copies the form into
                // mBean for the dialog to show.
                if (!checkInput()) return;
                showCheckDialog();
                break;
        }
    }


    /**
     * Opens the payment record list with payCostType 5 and the current exchange rate.
     */
    @Override
    protected void onForward(View view) {
        Intent intent = new Intent(this, LifePayRecordActivity.class);
        intent.putExtra("payCostType",5);
        intent.putExtra("exchangeRate",mExchangeRate);
        startActivity(intent);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The edit texts reach mBean otherwise only through checkInput and onValueChanged, so
            // they are copied here to keep unsent edits. The supplier fields are already in the
            // bean.
            mBean.accountNumber = accountNumberEdit.getText().toString();
            mBean.phone = phoneEdit.getText().toString();
            mBean.orderMoney = amountEdit.getText().toString();
            outState.putParcelable("orderParamsBean", mBean);
        }
    }


    /**
     * Shows a confirmation built from mBean, which checkInput has just filled. Cancel and outside
     * taps only dismiss, and confirm dismisses first and then calls onPrePay.
     */
    @Override
    public void showCheckDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_fee_pay_check)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(com.othershe.nicedialog.ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView title = holder.getView(R.id.fee_check_dialog_title);
                        TextView content = holder.getView(R.id.fee_check_dialog_content);
                        TextView cancelView = holder.getView(R.id.fee_check_dialog_btn_left);
                        TextView sureView = holder.getView(R.id.fee_check_dialog_btn_right);
                        title.setText(getResources().getString(R.string.phone_fee_dialog_check_title));

                        // Lists supplier name, account, phone and amount on separate lines. The
                        // price unit is appended directly to orderMoney.
                        CharSequence supplier = TextFormatUtil.concatObjects(getResources().getString(R.string.phone_fee_dialog_check_own_carrier),
                                ": ",mBean.supplierId,"\n",getResources().getString(R.string.electricity_fee_dialog_account_num),": ",
                                mBean.accountNumber,"\n",getResources().getString(R.string.net_fee_dialog_phone),  ": ",mBean.phone,"\n",
                                getResources().getString(R.string.electricity_fee_dialog_pay_amount), ": ",mBean.orderMoney+
                                        getResources().getString(R.string.price_unit)
                        );

                        content.setText(supplier);
                        cancelView.setText(getResources().getString(R.string.cancel));
                        sureView.setText(getResources().getString(R.string.sure));

                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        // The dialog is dismissed before onPrePay starts the payment.
                        sureView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                onPrePay();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(false)
                .setMargin((int)getResources().getDimension(R.dimen.x12))
                .setOutCancel(true)
                .show(getSupportFragmentManager());

    }
}
