/*
 * Shows the detail of one living-payment order passed in through the Intent, fetches its full data
 * from the server, and lets the user pay or cancel it while it is still unpaid. initView reads the
 * order type, number and status from the record, puts an inflated detail header into a
 * RecyclerView, and calls initViews to bind that header and choose which rows and buttons appear.
 * initData requests the order detail by number, fills the header, and stores the result in
 * payDetail, which the pay dialog later copies into the inherited mBean before calling
 * submitPayment. The header fields are filled when that response arrives, so initView must already
 * have bound them. Cancelling calls the order API and then closes the screen, and an OrderRefresh
 * event with AppConstants.eventCodeOne closes it too.
 */
package com.rensanix.loong.module.livingPayment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.livingPayment.api.LivingPaymentApiImpl;
import com.rensanix.loong.module.livingPayment.adapter.EmptyAdapter;
import com.rensanix.loong.module.livingPayment.model.bean.OrderParamsBean;
import com.rensanix.loong.module.livingPayment.model.bean.PayDetailBean;
import com.rensanix.loong.module.livingPayment.model.bean.PayRecordBean;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.DateUtil;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.TextFormatUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Date;

public class LifePayRecordDetailActivity extends PayActivity {
    /**
     * Record handed over through the "item_data" extra; only its order type, order number and
     * status are read from it.
     */
    private PayRecordBean.ResultListEntity payRecord;
    /**
     * Order type from the record; initViews treats 3, 4, 5 and 6 differently, and any other value
     * keeps the header layout's default visibility.
     */
    private int payOrderType;
    private String payOrderNo;
    /**
     * Status from the record; 0 is the only value that shows the pay and cancel controls and sets
     * up the payment methods.
     */
    private int payStatus;
    private TextView phone;
    private TextView endTime;
    private View waterSplit;
    private TextView accountNumberTag;
    private TextView account;
    private LinearLayout telLayout;
    private LinearLayout accountLayout;
    private LinearLayout accountNumberLayout;
    private LinearLayout payLayout;
    private LinearLayout supplierLayout;
    private TextView price;
    private TextView payType;
    private TextView progress;
    private TextView operator;
    private TextView accountNumber;
    private TextView detailTel;
    private TextView payMoney;
    private TextView promoAmount;
    private TextView orderNo;
    private TextView createTime;
    private LinearLayout payStatusLayout;
    private TextView warmTip;
    private View failView;
    /**
     * Detail header inflated in initView and added to the RecyclerView; every view in initViews is
     * looked up through it.
     */
    private View headerView2;
    private RecyclerView recyclerView;
    /**
     * Stays null until a successful detail response arrives; until then the pay dialog's
     * convertView returns without filling anything.
     */
    private PayDetailBean payDetail;
    private double exchangeRate;
    private TextView accountEndTime;
    private LinearLayout promoAmountLayout;
    private LinearLayout accountEndTimeLayout;

    /**
     * Needs headerView2 inflated and payOrderType and payStatus already read, because both the
     * lookups and the visibility choices depend on them.
     */
    private void initViews() {
        phone = headerView2.findViewById(R.id.id_life_phone);
        promoAmountLayout = headerView2.findViewById(R.id.id_life_fee_pay_promo_amount_layout);
        endTime = headerView2.findViewById(R.id.id_end_time);//截止时间
        waterSplit = headerView2.findViewById(R.id.id_water_split);//分割线
        accountNumberTag = headerView2.findViewById(R.id.id_account_number_tag); //账户编号
        account = headerView2.findViewById(R.id.id_life_account);//账户号码
        telLayout = headerView2.findViewById(R.id.id_life_tel);
        accountLayout = headerView2.findViewById(R.id.id_account);
        price = headerView2.findViewById(R.id.id_life_p);
        payType = headerView2.findViewById(R.id.id_life_pay_type);
        progress = headerView2.findViewById(R.id.id_life_progress);
        operator = headerView2.findViewById(R.id.id_life_operator);
        accountNumber = headerView2.findViewById(R.id.id_life_account_number);
        detailTel = headerView2.findViewById(R.id.id_life_detail_tel);
        payMoney = headerView2.findViewById(R.id.id_life_fee_pay_mon);
        promoAmount = headerView2.findViewById(R.id.id_life_fee_pay_promo_amount);
        orderNo = headerView2.findViewById(R.id.id_life_detail_order);
        createTime = headerView2.findViewById(R.id.id_life_detail_create_time);
        warmTip = headerView2.findViewById(R.id.id_detail_warm);
        payStatusLayout = headerView2.findViewById(R.id.id_pay_status_show);
        accountNumberLayout = headerView2.findViewById(R.id.id_account_number);
        supplierLayout = headerView2.findViewById(R.id.id_life_supplier);
        accountEndTimeLayout = headerView2.findViewById(R.id.id_account_end_time);
        accountEndTime = headerView2.findViewById(R.id.id_life_account_end_time);
        // The pay and cancel buttons both route to this activity's onClick, which tells them apart
        // by view id.
        headerView2.findViewById(R.id.id_pay_sure).setOnClickListener(this);
        headerView2.findViewById(R.id.id_pay_cancel).setOnClickListener(this);
        payLayout = headerView2.findViewById(R.id.id_pay);
        // Type 3 shows the phone and supplier rows and hides both account rows.
        if (3 == payOrderType) {
            setTitle(getString(R.string.life_recharge_detail));
            accountNumberLayout.setVisibility(View.GONE);
            supplierLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
            telLayout.setVisibility(View.VISIBLE);
        } else if (4 == payOrderType) {
            // Type 4 shows the phone and account rows with a reporting-phone label and hides the
            // supplier and deadline rows.
            setTitle(getString(R.string.life_recharge_detail));
            telLayout.setVisibility(View.VISIBLE);
            accountNumberLayout.setVisibility(View.GONE);
            phone.setText(getString(R.string.reporting_business_contact_number)); //举报业务联系电话
            accountNumberTag.setText(getString(R.string.electricity_fee_account));
            supplierLayout.setVisibility(View.GONE);
            accountEndTimeLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.VISIBLE);
        } else if (5 == payOrderType) {//电费
            // Type 5 shows the phone, supplier and account rows and labels the account as the
            // electricity account number.
            setTitle(getString(R.string.life_fee_detail));
            telLayout.setVisibility(View.VISIBLE);
            accountNumberLayout.setVisibility(View.GONE);
            accountNumberTag.setText(getString(R.string.electricity_fee_dialog_account_num));
            supplierLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
        } else if (6 == payOrderType) {//水费
            // Type 6 also shows the deadline row and divider, with water-fee labels on the account
            // and deadline.
            setTitle(getString(R.string.life_fee_detail));
            accountEndTimeLayout.setVisibility(View.VISIBLE);//截至日期显示
            supplierLayout.setVisibility(View.VISIBLE);//供应商显示
            telLayout.setVisibility(View.VISIBLE);//电话显示
            accountLayout.setVisibility(View.VISIBLE);//账户显示
            phone.setText(getString(R.string.reporting_business_contact_number)); //举报业务联系电话
            accountNumberTag.setText(getString(R.string.dialog_water_fee_account));
            endTime.setText(getString(R.string.electricity_fee_dialog_deadline));
            waterSplit.setVisibility(View.VISIBLE);
        }
        // Status 0 is the unpaid case: the status row is hidden, the tip and pay buttons are
        // shown, and the payment methods and permissions are set up. Statuses 7 and -1 also hide
        // the status row, while 4, 5 and every other value show it.
        if (payStatus == 0) {
            payStatusLayout.setVisibility(View.GONE);
            warmTip.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
            initPayWayAdapter();
            initPermission();
        } else if (4 == payStatus || 5 == payStatus) {
            payStatusLayout.setVisibility(View.VISIBLE);
        } else if (7 == payStatus || -1 == payStatus) {
            payStatusLayout.setVisibility(View.GONE);
        } else {
            payStatusLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is built on every tap of the pay button, so payment methods and amounts always
     * come from the current payDetail.
     */
    private void showPayDialog() {
        NiceDialog.init().setLayoutId(R.layout.dialog_life_pay)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(com.othershe.nicedialog.ViewHolder holder, final BaseNiceDialog dialog) {
                        // With no payment methods or no loaded detail the dialog still opens but
                        // nothing in it is bound, not even its close or confirm button.
                        if (mPayWayList == null || mPayWayList.size() == 0) {
                            return;
                        }
                        if (payDetail == null) {
                            return;
                        }
                        // payWayRecyclerView and headerView are inherited fields and are
                        // reassigned to this dialog's views each time it is shown.
                        payWayRecyclerView = holder.getView(R.id.id_recycle_view);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(LifePayRecordDetailActivity.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        payWayRecyclerView.setLayoutManager(linearLayoutManager);
                        headerView = getLayoutInflater().inflate(R.layout.head_life_pay, (ViewGroup) payWayRecyclerView.getParent(), false);
                        initPayWayAdapter();
                        mPayWayAdapter.addHeaderView(headerView);
                        mPayWayAdapter.setNewData(mPayWayList);
                        payWayRecyclerView.setAdapter(mPayWayAdapter);
                        if (mPayWayList != null) {
                            // Each payment method entry gets the order amount from payDetail
                            // before setPayTypeValue runs.
                            for (int i = 0; i < mPayWayList.size(); i++) {
                                mPayWayList.get(i).orderMoney = payDetail.getOrderMoney();
                            }
                        }
                        setPayTypeValue();
                        holder.setOnClickListener(R.id.id_life_pay_close, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.dialog_confirm_btn_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Fills the shared order parameters from payDetail. Optional
                                // strings are sent as "" when null or empty: a detail with no
                                // phone, for example, gives phone = "" because TextUtils.isEmpty
                                // returns true for null.
                                mBean.phoneType = payDetail.getType();
                                mBean.payOrderNo = payDetail.getPayOrderNo();
                                mBean.payOrderType = String.valueOf(payOrderType);
                                mBean.phone = TextUtils.isEmpty(payDetail.getPhone()) ? "" : payDetail.getPhone();
                                mBean.supplierId = payDetail.getSupplier();
                                mBean.extTag = TextUtils.isEmpty(payDetail.getExtTag()) ? "" : payDetail.getExtTag();
                                mBean.orderMoney = String.valueOf(payDetail.getOrderMoney());
                                mBean.preferentialPrice = TextUtils.isEmpty(payDetail.getPreferentialPrice()) ? "" : payDetail.getPreferentialPrice();
                                // A deadline of 0 means the order has none, so an empty string
                                // is sent in that case.
                                mBean.deadline = payDetail.getDeadline() == 0 ? "" : DateUtil.formatDateTime(payDetail.getDeadline());
                                mBean.billNumber = TextUtils.isEmpty(payDetail.getBillNumber()) ? "" : payDetail.getBillNumber();
                                mBean.accountNumber = TextUtils.isEmpty(payDetail.getAccountNumber()) ? "" : payDetail.getAccountNumber();
                                mBean.device = 1;
                                mBean.promoId = payDetail.getPromoId();
                                // submitPayment runs first and the dialog is dismissed afterwards,
                                // in the same click.
                                submitPayment();
                                dialog.dismiss();
                            }
                        });
                    }
                }).setDimAmount(0.3f)
                .setShowBottom(false)
                .setMargin((int) getResources().getDimension(R.dimen.x15))
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    /**
     * Asks for confirmation before cancelling; only the confirm button calls cancelOrder, and the
     * other button or a tap outside just closes the dialog.
     */
    private void showCancelDialog() {
        NiceDialog.init().setLayoutId(R.layout.dialog_confirm)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(com.othershe.nicedialog.ViewHolder holder, final BaseNiceDialog dialog) {
                        Button cancleBtn = holder.getView(R.id.dialog_confirm_btn_cancel);
                        cancleBtn.setTextColor(getResources().getColor(R.color.black666));
                        Button sureBtn = holder.getView(R.id.dialog_confirm_btn_sure);
                        sureBtn.setTextColor(getResources().getColor(R.color.dialog_custom_text));
                        TextView content = holder.getView(R.id.dialog_confirm_tv_content);
                        content.setText(getResources().getString(R.string.life_order_sure_cancel));
                        content.setTextColor(getResources().getColor(R.color.black666));

                        cancleBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        sureBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog is dismissed before the cancel request starts.
                                dialog.dismiss();
                                cancelOrder();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(false)
                .setMargin((int) getResources().getDimension(R.dimen.x20))
                .setOutCancel(true)
                .show(getSupportFragmentManager());
    }

    /**
     * Cancels the order by number and type, and closes the screen whether the request succeeds or
     * fails.
     */
    private void cancelOrder() {
        OrderApiClient.getInstance()
                .cancelLifePayOrder(payOrderNo, payOrderType)
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        onCancelSuccess(response);
                    }


                    public void onCancelSuccess(BaseResponse<String> response) {
                        Intent intent = new Intent();
                        // Result code 1 with an empty Intent tells the opening screen that the
                        // order was cancelled.
                        setResult(1, intent);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The base handling of the failure runs first, and the screen is closed
                        // afterwards without any result being set.
                        super.onFail(code, msg);
                        finish();

                    }
                });

    }


    /**
     * Closes this screen when an OrderRefresh event with type AppConstants.eventCodeOne is posted
     * on the RxBus; other event types are ignored.
     */
    public void observeOrderRefresh() {
        Disposable disposable = RxBus.getInstance()
                .observe(OrderRefresh.class)
                .subscribe(new Consumer<OrderRefresh>() {
                    @Override
                    public void accept(OrderRefresh orderRefresh) throws Exception {
                        if (AppConstants.eventCodeOne == orderRefresh.type) {
                            finish();
                        }
                    }
                });

        // The subscription goes into the inherited mCompositeDisposable rather than into a field
        // of this class.
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected int getLayout() {
        // A plain RecyclerView layout is used because all the detail content arrives as the
        // adapter's header.
        return R.layout.common_recyclerview_layout;
    }

    @Override
    public void initData() {
        super.initData();
        LivingPaymentApiImpl.getInstance()
                .getLifePayCostByOrderNo(payOrderNo)
                .compose(this.<BaseResponse<PayDetailBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<PayDetailBean>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<PayDetailBean> response) {
                        onPayDetailLoaded(response);
                    }

                    public void onPayDetailLoaded(BaseResponse<PayDetailBean> response) {
                        // An unsuccessful response leaves payDetail null and the header unfilled,
                        // and the pay dialog then shows nothing.
                        if (response.success) {
                            payDetail = response.data;
                            // The order amount is shown as the unit string followed by the
                            // formatted number.
                            price.setText(getResources().getString(R.string.unit) + DoubleUtil.formatNumber(payDetail.getOrderMoney()));
                            account.setText(payDetail.getAccountNumber());
                            progress.setText(payDetail.getShowStatus());
                            payType.setText(payDetail.getPaymentName());
                            operator.setText(payDetail.getSupplier());
                            accountNumber.setText(payDetail.getBillNumber());
                            detailTel.setText(payDetail.getPhone());
                            // For CNY the amounts are prefixed with the full-width yen sign; any
                            // other currency uses the price_p string, and the discount gets a
                            // leading minus in both cases.
                            if (TextUtils.equals("CNY", payDetail.getPayCurrency())) {
                                payMoney.setText("\uffe5" + DoubleUtil.formatNumber(payDetail.getPayMoney()));
                                promoAmount.setText("-\uffe5" + DoubleUtil.formatNumber(payDetail.getDiscountMoney()));
                            } else {
                                payMoney.setText(TextFormatUtil.concatObjects(getResources().getString(R.string.price_p), DoubleUtil.formatNumber(payDetail.getPayMoney())));
                                promoAmount.setText(TextFormatUtil.concatObjects("-", getResources().getString(R.string.price_p), DoubleUtil.formatNumber(payDetail.getDiscountMoney())));
                            }
                            // A zero discount hides the discount text here and its whole row a few
                            // lines below.
                            if (payDetail.getDiscountMoney() == 0) {
                                promoAmount.setVisibility(View.GONE);
                            }
                            orderNo.setText(payDetail.getPayOrderNo());
                            // createTime is read as epoch milliseconds and shown with date and
                            // time.
                            createTime.setText(DateUtils.formatDateWithPattern(new Date(payDetail.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
                            // The deadline is shown as a date only; initViews shows its row for
                            // type 6 and hides it for type 4.
                            accountEndTime.setText(DateUtils.formatDateWithPattern(new Date(payDetail.getDeadline()), "yyyy-MM-dd"));
                            if (payDetail.getDiscountMoney() == 0) {
                                promoAmountLayout.setVisibility(View.GONE);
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
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (mBean == null) {
            mBean = new OrderParamsBean();
        }
        // The "item_data" extra is required: without it payRecord is null and the next lines
        // throw.
        payRecord = (PayRecordBean.ResultListEntity) getIntent().getSerializableExtra("item_data");
        exchangeRate = getIntent().getDoubleExtra("exchangeRate", 0);
        payOrderType = payRecord.getPayOrderType();
        payOrderNo = payRecord.getPayOrderNo();
        payStatus = payRecord.getPayStatus();
        recyclerView = findViewById(R.id.common_recycler_view);
        failView = getLayoutInflater().inflate(R.layout.activity_pay_fail,
                (ViewGroup) recyclerView.getParent(), false);
        headerView2 = getLayoutInflater().inflate(R.layout.activity_life_pay_record_detail,
                (ViewGroup) recyclerView.getParent(), false);
        //添加线性管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // EmptyAdapter supplies no items of its own, so the header is the only thing the list
        // shows.
        EmptyAdapter emptyAdapter = new EmptyAdapter();
        emptyAdapter.addHeaderView(headerView2);
        recyclerView.setAdapter(emptyAdapter);
        // initViews runs after the header is inflated and the record's fields are read, and before
        // the OrderRefresh subscription starts.
        initViews();
        observeOrderRefresh();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_pay_sure:
                showPayDialog();
                break;
            case R.id.id_pay_cancel://取消订单
                showCancelDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // mBean is cleared before the base onDestroy runs.
        if (mBean != null) mBean = null;
        super.onDestroy();
    }
}
