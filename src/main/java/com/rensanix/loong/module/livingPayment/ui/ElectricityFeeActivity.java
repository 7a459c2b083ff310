/*
 * Runs the electricity bill payment screen on top of PayActivity, sharing its order bean mBean,
 * its payment way list and its promo state. On start it builds a header form with account and
 * phone fields, a three-column grid of amounts and a footer pay button. It then restores a saved
 * bean if there is one, listens for order refresh events and loads the amount list from the
 * server, which selects the first amount. Picking an amount copies it into mBean, pushes it to the
 * payment way list and may re-apply the promo code. The pay button validates the form and calls
 * showPay. The confirm button in showCheckDialog then calls onPrePay, which sets the electricity
 * order fields and submits.
 */
package com.rensanix.loong.module.livingPayment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.livingPayment.adapter.ElectricitySupplierAdapter;
import com.rensanix.loong.module.livingPayment.api.LivingPaymentApiImpl;
import com.rensanix.loong.module.livingPayment.model.bean.BillBean;
import com.rensanix.loong.module.livingPayment.model.bean.OrderParamsBean;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.KeyboardAdjuster;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.TextFormatUtil;
import com.rensanix.loong.widget.PromoCodeView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>充电费
 */
public class ElectricityFeeActivity extends PayActivity {


    private EditText accountNumberEdit;

    private EditText phoneEdit;

    private RecyclerView amountRecyclerView;

    /**
     * Created in initAdapter and bound to the header grid in initHeaderView, so initAdapter has to
     * run first.
     */
    private ElectricitySupplierAdapter supplierAdapter;
    //电费配置
    private List<BillBean> billList;


    @Override
    protected int getLayout() {
        return R.layout.common_recyclerview_layout;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        KeyboardAdjuster.attach(this);
        // Gives the form a fresh bean when the base class has none; a saved state below replaces
        // it.
        if (mBean == null) {
            mBean = new OrderParamsBean();
        }
        rootLayout = findViewById(R.id.rl_common_view);
        // The order matters. The recycler must exist before the header and footer inflate against
        // its parent. The adapter must exist before the header binds it to the grid.
        initTitle();
        initRecyclerView();
        initAdapter();
        initHeaderView();
        initFooterView();

        initPayWayAdapter();
        createPayFailView(payWayRecyclerView);
        // The grid is still empty at this point, so updateSelectedAmount returns early and the
        // selection is set when loadBillConfig delivers data.
        if (savedInstanceState != null) {
            mBean = savedInstanceState.getParcelable("orderParamsBean");
            fillFormFromBean();
        }
        initPermission();
        registerOrderRefresh();
        // Runs last, once every view and listener exists, because its callback fills the grid and
        // updates the payment way amounts.
        loadBillConfig();
    }


    /**
     * Puts the bean's account, phone and amount index back into the form; used after a restore and
     * after an order-refresh reset.
     */
    private void fillFormFromBean() {
        accountNumberEdit.setText(mBean.accountNumber);
        phoneEdit.setText(mBean.phone);
        updateSelectedAmount(mBean.amountPosition);
    }

    /**
     * 显示选择的充值金额
     */
    private void updateSelectedAmount(int amountPosition) {
        // With no amounts loaded there is nothing to select, so mBean is left unchanged.
        if (supplierAdapter.getData().size() <= 0) {
            return;
        }
        mBean.amountPosition = amountPosition;
        // A non-negative index copies that item's display name, formatted as a number, into
        // orderMoney and its code into extTag, which validateInput requires. An index of -1 clears
        // both.
        if (amountPosition > -1) {
            mBean.orderMoney = DoubleUtil.formatNumber(supplierAdapter.getData().get(amountPosition).lookupItemName);
            mBean.extTag = supplierAdapter.getData().get(amountPosition).lookupItemCode;
        } else {
            mBean.orderMoney = "";
            mBean.extTag = "";
        }
        supplierAdapter.setSelectedPosition(amountPosition);
        // Passes the item's amount, its CNY amount, the exchange rate and the current promo
        // amounts to the payment way adapter.
        mPayWayAdapter.updateAmounts(Double.valueOf(supplierAdapter.getData().get(amountPosition).lookupItemName),
                supplierAdapter.getData().get(amountPosition).moneyCNY, Double.valueOf(mExchangeRate), mBean.promoCodeMoney, mBean.promoCodeMoneyCNY);
        payWayRecyclerView.setFocusableInTouchMode(false);
        if (mPayWayList != null) {
            // Every payment way entry gets the same formatted amount as its orderMoney.
            for (int i = 0; i < mPayWayList.size(); i++) {
                mPayWayList.get(i).orderMoney = Double.valueOf(DoubleUtil.formatNumber(supplierAdapter.getData().get(amountPosition).lookupItemName));
            }
        }
        setPayTypeValue();
    }

    private void initTitle() {
        setTitle(R.string.electricity_fee_title);
        showForwardView(getResources().getString(R.string.electricity_fee_menu), true);
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        // This list holds the payment ways, while the header form and footer button are inflated
        // separately against its parent.
        payWayRecyclerView = findViewById(R.id.common_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        payWayRecyclerView.setLayoutManager(manager);
    }


    private void initFooterView() {
        // Uses the list's parent for layout parameters without attaching to it (false). The pay
        // button sends its clicks to onClick.
        footerView = getLayoutInflater().inflate(R.layout.foot_living_payment_layout,
                ((ViewGroup) payWayRecyclerView.getParent()), false);
        TextView bottomHint = footerView.findViewById(R.id.btn_living_pay_bottom_hint);
        bottomHint.setVisibility(View.VISIBLE);
        bottomHint.setText(getResources().getString(R.string.electricity_fee_bottom_hint));
        TextView footPay = footerView.findViewById(R.id.btn_living_pay);
        footPay.setText(getResources().getString(R.string.phone_fee_foot_pay_btn));
        footPay.setOnClickListener(this);

    }

    /**
     * 校验输入，全部有效时返回 true
     */
    private boolean validateInput() {
        // Checks run in order and stop at the first failure, which shows its own toast: account,
        // phone, selected amount (extTag), then payment way. Account and phone are written into
        // mBean as they are read, even when a later check fails.
        mBean.accountNumber = accountNumberEdit.getText().toString();
        if (TextUtils.isEmpty(mBean.accountNumber)) {
            ToastUtil.showToast(this, getResources().getString(R.string.electricity_fee_account_number));
            return false;
        }
        mBean.phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(mBean.phone)) {
            ToastUtil.showToast(this, getResources().getString(R.string.phone_fee_phone_input_hint_tip));
            return false;
        } else if (TextUtils.isEmpty(mBean.extTag)) {
            ToastUtil.showToast(this, getResources().getString(R.string.phone_fee_ts_no_choose_operator));
            return false;
        }
        if (TextUtils.isEmpty(mPayWay)) {
            ToastUtil.showToast(this, getResources().getString(R.string.life_pay_type));
            return false;
        }
        return true;
    }

    private void fillElectricityParams() {
        // Fixed values for this screen, set before both the promo request and submission so that
        // each request carries them. The same 4 is passed as payCostType when the record screen
        // opens.
        mBean.device = 1;
        mBean.payOrderType = "4";
    }

    /**
     * 初始化头部
     */
    private void initHeaderView() {
        headerView = getLayoutInflater().inflate(R.layout.header_electricity_fee,
                ((ViewGroup) payWayRecyclerView.getParent()), false);

        accountNumberEdit = headerView.findViewById(R.id.electricity_fee_head_account_number);
        phoneEdit = headerView.findViewById(R.id.electricity_fee_head_phone);
        prefillPhone();
        mExTv = headerView.findViewById(R.id.electricity_fee_head_ex);
        promoCodeView = headerView.findViewById(R.id.electricity_fee_head_promo_code);
        promoCodeView.setOnPromoListener(this);
        amountRecyclerView = headerView.findViewById(R.id.electricity_fee_head_rcv);
        // Amount options are shown three per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        amountRecyclerView.setLayoutManager(manager);
        amountRecyclerView.setAdapter(supplierAdapter);
    }

    /**
     * 读取用户信息，预填入电话号码
     */
    private void prefillPhone() {
        // Nothing is prefilled when the cached user info is missing, when the global code does not
        // contain "63", or when the phone is empty.
        UserInfo userInfo = (UserInfo) PreferenceUtils.loadSerializable("user_info");
        if (userInfo != null) {
            String globalCode = userInfo.getGlobalCode();
            String tel = userInfo.getTel();
            if (!TextUtils.isEmpty(globalCode) && globalCode.contains("63") && !TextUtils.isEmpty(tel)) {
                // A number without a leading 0 gets one added, so "123" becomes "0123". The cursor
                // then moves to the end of the text.
                if (tel.startsWith("0")) {
                    phoneEdit.setText(tel);
                } else {
                    phoneEdit.setText(TextFormatUtil.concatObjects("0", tel));
                }
                phoneEdit.setSelection(phoneEdit.getText().length());
            }
        }

    }

    private void initAdapter() {
        // billList starts empty, so resetBills returns without touching the grid; the real data
        // arrives through loadBillConfig.
        billList = new ArrayList<>();
        if (supplierAdapter == null) {
            supplierAdapter = new ElectricitySupplierAdapter();
        }
        resetBills();
        supplierAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Zeroes the promo amounts so that updateSelectedAmount pushes totals for the new
                // amount without the old discount.
                mBean.amountPosition = position;
                mBean.promoCodeMoney = 0;
                mBean.promoCodeMoneyCNY = 0;
                updateSelectedAmount(position);
                // When promoCodeView.promoState is 1, no promo request is sent for the new amount.
                if (promoCodeView.promoState == 1) {
                    return;
                }
                // Otherwise the stored promoCode is applied again with status 0 against the new
                // amount.
                applyPromoCode(0, promoCode);
            }
        });

    }

    /**
     * Shows billList in the grid and selects its first item; a null or empty list leaves the grid
     * unchanged.
     */
    private void resetBills() {
        if (billList != null) {
            if (billList.isEmpty()) {
                return;
            }
            supplierAdapter.setNewData(billList);
            updateSelectedAmount(0);
            supplierAdapter.notifyDataSetChanged();
        }
    }

    protected void registerOrderRefresh() {
        Disposable disposable = RxBus.getInstance().observe(OrderRefresh.class)
                .subscribe(new Consumer<OrderRefresh>() {
                    @Override
                    public void accept(OrderRefresh orderRefresh) throws Exception {
                        // Event code seven clears the promo, swaps in a fresh bean and refills the
                        // form. Because amountPosition defaults to 0, the first amount is selected
                        // again when the grid has data. Event code twenty-one only clears the
                        // promo.
                        if (orderRefresh.type == AppConstants.eventCodeSeven) {
                            promoCodeView.setPromoState(0, null, null);
                            mBean = new OrderParamsBean();
                            fillFormFromBean();
                        } else if (orderRefresh.type == AppConstants.eventCodeTwentyOne) {
                            promoCodeView.setPromoState(0, null, null);
                        }
                    }
                });
        // Kept in mCompositeDisposable together with the base class's other subscriptions.
        mCompositeDisposable.add(disposable);
    }

    /**
     * 获取电气配置
     */
    private void loadBillConfig() {
        // Asks for the list under the key "electricity_configuration"; bindUntilEvent(DESTROY)
        // drops the result if the activity is destroyed first.
        LivingPaymentApiImpl.getInstance().getElectricityList("electricity_configuration")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseArrayResponse<BillBean>>(this, true) {
                    @Override
                    public void onSuccess(BaseArrayResponse<BillBean> response) {
                        List<BillBean> data = response.data;
                        // A null or empty response keeps the current list; otherwise its contents
                        // are replaced in place.
                        if (data != null && !data.isEmpty()) {
                            if (billList != null) {
                                billList.clear();
                            } else {
                                billList = new ArrayList<>();
                            }
                            billList.addAll(data);
                        }
                        // Runs in both cases and returns without change while the list is still
                        // empty.
                        applyBills();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        super.onFail(errCode, errMsg);
                    }
                });
    }

    private void applyBills() {
        if (billList != null) {
            if (billList.isEmpty()) {
                return;
            }
            supplierAdapter.setNewData(billList);
            updateSelectedAmount(0);
            supplierAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPrePay() {
        // Sets the order type and device just before submitting, so the submitted bean carries
        // them.
        fillElectricityParams();
        submitPayment();
    }

    @Override
    protected void applyPromoCode(int status, String promoId) {
        // Sets the same fields before the base class sends the promo request.
        fillElectricityParams();
        super.applyPromoCode(status, promoId);
    }

    @Override
    protected void onPromoChanged() {
        // Recomputes the payment way amounts from the current selection, like
        // updateSelectedAmount, but leaves the selection, orderMoney and extTag unchanged.
        mPayWayAdapter.updateAmounts(Double.valueOf(supplierAdapter.getData().get(mBean.amountPosition).lookupItemName),
                supplierAdapter.getData().get(mBean.amountPosition).moneyCNY, Double.valueOf(mExchangeRate), mBean.promoCodeMoney, mBean.promoCodeMoneyCNY);
        payWayRecyclerView.setFocusableInTouchMode(false);
        if (mPayWayList != null) {
            for (int i = 0; i < mPayWayList.size(); i++) {
                mPayWayList.get(i).orderMoney = Double.valueOf(DoubleUtil.formatNumber(supplierAdapter.getData().get(mBean.amountPosition).lookupItemName));
            }
        }
        setPayTypeValue();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the footer pay button is handled here; every click has already gone through the
            // base class.
            case R.id.btn_living_pay:
                if (!validateInput()) {
                    return;
                }
                showPay();
                break;
        }
    }

    @Override
    protected void onForward(View view) {
        Intent intent = new Intent(this, LifePayRecordActivity.class);
        // Opens the record screen with cost type 4, the same as payOrderType, and the current
        // exchange rate.
        intent.putExtra("payCostType", 4);
        intent.putExtra("exchangeRate", mExchangeRate);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the form text into mBean before saving, so account and phone are kept even if
        // validateInput never ran. initView reads the bean back under the same key.
        if (outState != null) {
            mBean.accountNumber = accountNumberEdit.getText().toString();
            mBean.phone = phoneEdit.getText().toString();
            outState.putParcelable("orderParamsBean", mBean);
        }
    }

    @Override
    public void showCheckDialog() {
        NiceDialog.init().setLayoutId(R.layout.dialog_fee_pay_check)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(com.othershe.nicedialog.ViewHolder viewHolder, final BaseNiceDialog dialog) {
                        TextView dialogTitle = viewHolder.getView(R.id.fee_check_dialog_title);
                        TextView dialogContent = viewHolder.getView(R.id.fee_check_dialog_content);
                        TextView btnLeft = viewHolder.getView(R.id.fee_check_dialog_btn_left);
                        TextView btnRight = viewHolder.getView(R.id.fee_check_dialog_btn_right);
                        dialogTitle.setText(getResources().getString(R.string.phone_fee_dialog_check_title));
                        // Shows account, phone and amount from mBean as validateInput left them,
                        // with the currency unit string after orderMoney.
                        dialogContent.setText(TextFormatUtil.concatObjects(getResources().getString(R.string.dialog_account), ": ",
                                mBean.accountNumber, "\n",
                                getResources().getString(R.string.reporting_business_contact_number), ": ",
                                mBean.phone, "\n",
                                getResources().getString(R.string.dialog_electricity_recharge), ": ",
                                mBean.orderMoney + getResources().getString(R.string.price_unit)));
                        btnLeft.setText(getResources().getString(R.string.cancel));
                        btnRight.setText(getResources().getString(R.string.sure));
                        btnLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        btnRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Confirm dismisses the dialog first and then submits through
                                // onPrePay; cancel only dismisses.
                                onPrePay();
                            }
                        });
                    }
                }).setDimAmount(0.3f)
                .setShowBottom(false).setMargin((int) getResources().getDimension(R.dimen.x12)).setOutCancel(true)
                .show(getSupportFragmentManager());
    }
}
