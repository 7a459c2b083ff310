/*
 * Second transfer step: the user enters an amount and remark for the account behind userId,
 * confirms with the payment password, and the transfer is submitted. loadAccountInfo replaces the
 * passed-in balance with the server's balance and shows the recipient. It also supplies the
 * accountId that submission needs. onValueChanged keeps confirm enabled only for a positive amount
 * not above balanceText. A successful transfer sets the static needRefresh, so the next onResume
 * reloads the account data.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.TransforUserBean;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.module.order.widget.pwdkey.PayDialogFragment;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.TextFormatUtil;
import com.rensanix.loong.widget.MoneyEditText;
import com.rensanix.loong.widget.dialog.AlertDialogBuilder;
import com.rensanix.loong.widget.dialog.CustomDialog;

/**
 * 转账页面
 */

public class TransferMoneyActivity extends BaseToolbarActivity implements MoneyEditText.OnMoneyChangedListener {

    private EditText remarksInput;
    private MoneyEditText moneyInput;
    private Button confirmButton;
    /**
     * Target user id from the "userId" extra; the lookup in loadAccountInfo is keyed on it.
     */
    private String userId;
    /**
     * Starts as the caller's "balance" extra and is replaced by the server value. onValueChanged
     * parses it as a double for the limit check.
     */
    private String balanceText;
    /**
     * Set only by a successful account lookup; while it is empty, the password callback returns
     * without submitting.
     */
    private String accountId;
    private TextView balanceTipView;
    private PayDialogFragment payDialog;
    private ImageView headView;
    private TextView nameView;
    private TextView telView;

    /**
     * Static, so it outlives this instance: it is set after a successful transfer and consumed by
     * the next onResume of this activity class.
     */
    public static boolean needRefresh = false; //是否需要刷新账户信息
    private CustomDialog dialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_transfer_money;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        userId = getIntent().getExtras().getString("userId");
        balanceText = getIntent().getExtras().getString("balance");
        setTitle(getString(R.string.trans_friend_account));
        balanceTipView = findViewById(R.id.id_input_tip);
        headView = findViewById(R.id.transfer_head);
        nameView = findViewById(R.id.tv_transfer_name);
        telView = findViewById(R.id.tv_transfer_tel);

        remarksInput = findViewById(R.id.et_transfer_remarks);
        moneyInput = findViewById(R.id.et_transfer);
        moneyInput.setListener(this);
        confirmButton = findViewById(R.id.btn_transfer);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
        // Shows the passed-in balance at once, so the tip is filled while the lookup runs.
        balanceTipView.setText(TextFormatUtil.concatObjects(getResources().getString(R.string.account_balance), balanceText, getResources().getString(R.string.price_unit)));
        balanceTipView.setTextColor(getResources().getColor(R.color.blackccc));

        loadAccountInfo();
    }

    /**
     * 加载目标信息
     */
    private void loadAccountInfo() {
        MineApiClient.getInstance().searchTransferInfo(userId)
                .subscribe(new HttpCallback<BaseResponse<TransforUserBean>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<TransforUserBean> objectBaseResponse) {
                        // Only code 1 updates the screen; any other code keeps the passed-in
                        // balance and leaves accountId empty.
                        if (objectBaseResponse.code == 1) {
                            accountId = objectBaseResponse.data.accountId;
                            // The reformatted server balance becomes the limit that onValueChanged
                            // checks against.
                            balanceText = DoubleUtil.formatNumber(objectBaseResponse.data.accountBalance.doubleValue());
                            balanceTipView.setText(TextFormatUtil.concatObjects(getResources().getString(R.string.account_balance), balanceText, getResources().getString(R.string.price_unit)));
                            GlideUtils.loadImageWithBorder(TransferMoneyActivity.this, objectBaseResponse.data.memberProfilePhoto,
                                    R.mipmap.icon_default_head, R.mipmap.icon_default_head, headView);
                            nameView.setText(objectBaseResponse.data.userName);
                            telView.setText(TextFormatUtil.concatObjects("+", objectBaseResponse.data.globalCode, " ", objectBaseResponse.data.tel));
                        }
                    }

                    @Override
                    public void onFail(int action, String msg) {
                        super.onFail(action, msg);
                        // A failed lookup leaves the screen, so the user cannot stay on a form
                        // with no accountId.
                        onBackPressed();
                    }


                });
    }

    /**
     * 显示支付密码输入框
     */
    private void showPayDialog() {
        // One fragment is reused across presses, and its input listener is set again after each
        // show.
        if (payDialog == null) {
            payDialog = new PayDialogFragment();
        }
        payDialog.show(getSupportFragmentManager(), "payFragment");
        payDialog.setInputListener(new PayDialogFragment.PayInputListener() {
            @Override
            public void onInputResult(String pwd) {
                // The pad is reset and closed before anything is checked, so an early return below
                // still leaves it closed.
                if (payDialog != null) {
                    payDialog.reset();
                    payDialog.dismiss();
                }
                String money = moneyInput.getText().toString();
                String desc = remarksInput.getText().toString();
                // If the amount or the password is empty, or accountId is not yet set by the
                // lookup, nothing is sent.
                if (TextUtils.isEmpty(money) || TextUtils.isEmpty(pwd)) {
                    return;
                }
                if (TextUtils.isEmpty(accountId)) {
                    return;
                }
                MineApiClient.getInstance().transferBalance(pwd, money, desc, accountId)
                        .subscribe(new HttpCallback<BaseResponse<String>>(TransferMoneyActivity.this, true) {
                            @Override
                            public void onSuccess(BaseResponse<String> stringBaseResponse) {
                                // Success is judged by the data string being exactly "true", not
                                // by the response code.
                                if (TextUtils.equals(stringBaseResponse.data, "true")) {
                                    RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeSeven));
                                    // Makes onResume reload the balance when the user comes back
                                    // to this screen.
                                    needRefresh = true;
                                    IntentUtil.startActivity(TransferMoneyActivity.this, TransferRecordActivity.class);
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                super.onFail(code, msg);
                                // Code 1590 opens the type-2 dialog, which shows the
                                // password-failed text with forgot-password and cancel buttons.
                                // Every failure also resets and closes the pad.
                                if (code == 1590) {
                                    showPwdResultDialog(2);
                                }
                                if (payDialog != null) {
                                    payDialog.reset();
                                    payDialog.dismiss();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Type 1 gives the not-set-password prompt, whose right button opens ForgetPayPasswordActivity
     * with "data" = "0". Any other type gives the password-failed prompt with forgot-password and
     * cancel. The dialog is kept in a field so each button's listener can dismiss it.
     */
    protected void showPwdResultDialog(int type) {
        dialog = new CustomDialog(this);
        dialog.show();
        dialog.hideHint();
        if (type == 1) {
            dialog.setContent(getString(R.string.dialog_not_set_pay_pwd_content));
            dialog.setLeftButtonTextColor(getResources().getColor(R.color.black666));
            dialog.setLeftButton(getString(R.string.dialog_not_set_pay_pwd_left_btn), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismissIfShowing();
                }
            });
            dialog.setRightButton(getString(R.string.dialog_not_set_pay_pwd_right_btn), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismissIfShowing();
                    Intent intent = new Intent(TransferMoneyActivity.this, ForgetPayPasswordActivity.class);
                    intent.putExtra("data", 0 + "");
                    startActivity(intent);
                }
            });
        } else {
            dialog.setContent(getString(R.string.dialog_pwd_fail));
            dialog.setLeftButtonTextColor(getResources().getColor(R.color.light_red));
            dialog.setLeftButton(getString(R.string.forget_pwd), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TransferMoneyActivity.this, ForgetPayPasswordActivity.class);
                    startActivity(intent);
                    dialog.dismissIfShowing();
                }
            });
            dialog.setRightButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismissIfShowing();
                }
            });
        }

    }


    @Override
    public void onValueChanged(String value, boolean fromUser) {
        // A lone "." cannot be parsed as a number, so it is treated like an empty field, which
        // counts as 0.
        if (value.equals(".")) {
            value = "";
        }
        // With balanceText "100": "150" is over the balance and shows the red warning with the
        // button off. "0" or "" stays within the balance but keeps the button off. "20.5" enables
        // it.
        double doubleValue = Double.parseDouble(TextUtils.isEmpty(value) ? "0" : value);

        // balanceText is parsed again on every change, so a balance replaced by the lookup takes
        // effect at the next keystroke.
        if (doubleValue > Double.valueOf(balanceText)) {
            balanceTipView.setText(getString(R.string.transfer_money_more));
            balanceTipView.setTextColor(getResources().getColor(R.color.red_fb4e44));
            confirmButton.setBackgroundResource(R.drawable.radius4_gray_shape);
            confirmButton.setEnabled(false);
        } else {
            balanceTipView.setText(TextFormatUtil.concatObjects(getResources().getString(R.string.account_balance), balanceText, getResources().getString(R.string.price_unit)));
            balanceTipView.setTextColor(getResources().getColor(R.color.blackccc));
            if (doubleValue > 0) {
                confirmButton.setBackgroundResource(R.drawable.radius4_red_shape);
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setBackgroundResource(R.drawable.radius4_gray_shape);
                confirmButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar back button is routed here and handed to onBackward.
            case R.id.button_backward: {
                onBackward(v);
            }
            break;
            case R.id.btn_transfer:
                // The cached user info decides the check; if none is stored, the flag check is
                // skipped and the password pad opens directly.
                UserInfo userInfo = (UserInfo) PreferenceUtils.loadSerializable("user_info");
                // 0-未设置支付密码
                if (userInfo != null && userInfo.getMemberObj().getPaymentpwdFlag() == 0) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(this).createView();
                    builder.setTitle(getResources().getString(R.string.dialog_not_set_pay_pwd_content));
                    builder.setNegativeButton(getResources().getString(R.string.dialog_not_set_pay_pwd_left_btn), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    // Opens ForgetPayPasswordActivity with "data" = "0", the same extra the type-1
                    // dialog in showPwdResultDialog sends.
                    builder.setPositiveButton(getResources().getString(R.string.dialog_not_set_pay_pwd_right_btn), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(TransferMoneyActivity.this, ForgetPayPasswordActivity.class);
                            intent.putExtra("data", 0 + "");
                            startActivity(intent);
                        }
                    });
                    builder.show();
                    // Returning here keeps the password pad from opening while no payment password
                    // is set.
                    return;
                }
                showPayDialog();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each successful transfer triggers one refresh.
        if (needRefresh) {
            needRefresh = false;
            loadAccountInfo();
        }
    }
}
