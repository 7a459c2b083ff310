/*
 * Displays the user's account balance and links to recharge, transfer and transaction detail
 * screens. The balance text first comes from the launching intent's "balance" string and is
 * replaced by the server's value from getUserBalance. That request runs once in initView and again
 * on each OrderRefresh event with eventCodeSeven. The latest server response is kept in balance so
 * the recharge and detail screens can receive its id.
 */
package com.rensanix.loong.module.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.UserBalance;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.TextFormatUtil;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;

import io.reactivex.functions.Consumer;

public class BalanceActivity extends BaseToolbarActivity implements View.OnClickListener {
    private TextView tvBalance;
    /**
     * Null until getUserBalance first succeeds; the recharge and detail launches leave out the id
     * until then.
     */
    private UserBalance balance;
    /**
     * Text handed to the transfer screen: the intent's string at first, then the formatted server
     * balance once showBalance runs.
     */
    private String tvBalanceStr;
    @Override
    protected int getLayout() {
        return R.layout.activity_balance;
    }

    @Override
    public void initData() {
        super.initData();
        subscribeRefresh();
        tvBalanceStr = getIntent().getStringExtra("balance");
        // tvBalance is bound in initView, so initView must run before this method.
        tvBalance.setText(TextFormatUtil.concatObjects(tvBalanceStr,getResources().getString(R.string.price_unit)));
    }

    /**
     * 发送订单，刷新余额
     */
    private void subscribeRefresh() {
        io.reactivex.disposables.Disposable disposable = RxBus.getInstance().observe(OrderRefresh.class).subscribe(new Consumer<OrderRefresh>() {
            @Override
            public void accept(OrderRefresh event) throws Exception {
                if (event.type == AppConstants.eventCodeSeven) {
                    loadBalance();
                }
            }
        });
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.my_balance));
        showForwardView(getString(R.string.detail_business), true);
        Button rechargeButton = findViewById(R.id.btn_recharge);
        tvBalance = findViewById(R.id.tv_balance);
        rechargeButton.setOnClickListener(this);
        findViewById(R.id.btn_transfer_accounts).setOnClickListener(this);
        loadBalance();
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        Bundle bundle = new Bundle();
        Class<?> activity = null;
        switch (view.getId()) {
            case R.id.btn_recharge: {
                activity = RechargeActivity.class;
                // If the balance has not loaded yet, recharge opens with an empty bundle.
                if (balance != null) {
                    bundle.putString("id", balance.getId());
                }
                break;
            }
            case R.id.btn_transfer_accounts: {
                activity = TransferActivity.class;
                // Passes the launching intent's string until loadBalance replaces it with the
                // refreshed balance.
                bundle.putString("balance", tvBalanceStr);
                break;
            }
            default:
                // Any other view id returns without starting an activity; the superclass call
                // above has already handled it.
                return;
        }
        IntentUtil.startActivityWithBundle(this, activity, bundle);

    }
    @Override
    protected void onForward(final View view) {
        Bundle bl = new Bundle();
        if (balance != null) {
            // The detail screen reads this as "id" and stores it as its account id.
            bl.putString("id", balance.getId());
        }
        IntentUtil.startActivityWithBundle(this, BalanceDetailActivity.class, bl);
    }

    /**
     * 请求余额
     */
    private void loadBalance() {
        MineApiClient.getInstance().getUserBalance().compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<UserBalance>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<UserBalance> response) {
                        // Storing the response first means the id passed to recharge and the
                        // detail screen follows the latest fetch.
                        BalanceActivity.this.balance = response.data;
                        showBalance(response);
                    }
                });
    }

    /**
     * 展示余额
     */
    private void showBalance(final BaseResponse<UserBalance> response) {
        // The formatted number is stored without the currency unit; the unit is added only to the
        // displayed text.
        tvBalanceStr = String.valueOf(DoubleUtil.formatNumber(response.data.getAccountBalance()));
        tvBalance.setText(TextFormatUtil.concatObjects(DoubleUtil.formatNumber(response.data.getAccountBalance())
                , getResources().getString(R.string.price_unit)));
    }
}
