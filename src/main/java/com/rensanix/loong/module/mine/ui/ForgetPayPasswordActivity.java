/*
 * Lets the signed-in user set or reset the payment password after confirming an SMS code. Tapping
 * the get-code view asks the server whether a captcha is needed. If one is needed, a
 * CheckCodeDialog collects it and its save button sends the code request; otherwise the request
 * goes out with an empty captcha. A confirmed send starts a 60-second countdown that greys out and
 * disables the get-code view until it ends. Submit checks the fields in a fixed order, posts the
 * new password with a flag derived from the "data" extra, and on success updates the cached user
 * and closes. The userInfo loaded from preferences in initView is the phone source for every code
 * request.
 */
package com.rensanix.loong.module.mine.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.login.api.LoginApiImpl;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.order.api.OrderApiClient;
import com.rensanix.loong.utils.CountdownTimerHelper;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.widget.dialog.CheckCodeDialog;

import com.easytools.util.ToastUtil;

public class ForgetPayPasswordActivity extends BaseToolbarActivity {
    /**
     * 新支付密码
     */
    private EditText newPasswordEdit;

    /**
     * 确认支付密码
     */
    private EditText confirmPasswordEdit;

    /**
     * 当前登录用户
     */
    private AutoCompleteTextView usernameView;

    /**
     * 获取验证码
     */
    private TextView getCodeView;

    /**
     * 提交
     */
    private Button submitButton;

    /**
     * 验证码
     */
    private EditText codeEdit;

    /**
     * 当前用户
     */
    private UserInfo userInfo;

    /**
     * A new dialog is created each time the server requires a captcha. The reference is kept so
     * the send callback can dismiss or refresh it and onDestroy can dismiss it.
     */
    private CheckCodeDialog captchaDialog;

    /**
     * Built in initView with 60000 ms in total and 1000 ms ticks. It is started only after the
     * server confirms a code was sent, and it is cancelled and cleared in onDestroy.
     */
    private CountdownTimerHelper countDownTimer;
    /**
     * Holds the captcha last typed into the dialog. doClick declares its own local of the same
     * name for the SMS code.
     */
    private String verifyCode = "";


    /**
     * Returns silently when no cached user exists, so a tap does nothing. Otherwise it asks
     * isCaptchaRequired for this user's phone and country code, and the Boolean answer chooses
     * between the captcha dialog and a direct send.
     */
    private void requestVerifyCode() {

        if (userInfo == null) {
            return;
        }

        LoginApiImpl.getInstance()
                .isCaptchaRequired("3", userInfo.getTel(), userInfo.getGlobalCode(), "4")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<Boolean>>(this, true, false) {
                    @Override
                    public void onSuccess(BaseResponse<Boolean> response) {
                        // A true answer means a captcha must go with the SMS request.
                        if (response.data) {
                            showCaptchaDialog();
                        } else {
                            // No captcha is needed, so the same send path runs with an empty
                            // captcha string.
                            sendCodeWithCaptcha("");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // A generic failure toast is shown after the base callback's own handling.
                        ToastUtil.show(ForgetPayPasswordActivity.this, getString(R.string.get_msg_code_failed));
                    }
                });
    }

    /**
     * Sets text colour and background together. The countdown calls it to switch between the grey
     * waiting look and the red active look.
     */
    private void setGetCodeStyle(int textColor, Drawable background) {

        getCodeView.setTextColor(textColor);
        getCodeView.setBackground(background);
    }

    /**
     * The single send path for both the no-captcha and dialog cases. It passes fixed "3" and "4"
     * values, the user's country code and phone, the captcha (possibly empty) and the device id.
     */
    private void sendCodeWithCaptcha(String captcha) {


        LoginApiImpl.getInstance()
                .getPhoneVcode("3", "4", userInfo.getGlobalCode(), userInfo.getTel(), captcha, DeviceUtils.getDeviceId(this))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {

                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        ToastUtil.show(ForgetPayPasswordActivity.this, getString(R.string.code_send_success));
                        // captchaDialog stays null when no captcha was ever required, hence the
                        // check.
                        if (captchaDialog != null) {
                            captchaDialog.dismiss();
                        }
                        // The countdown starts only after a confirmed send, so a failed send
                        // leaves the get-code view clickable.
                        countDownTimer.start();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // Unlike the captcha check, a send failure shows the server's own message.
                        ToastUtil.show(ForgetPayPasswordActivity.this, msg);
                        if (captchaDialog != null) {
                            // An open dialog gets a fresh captcha, so the user can retry without
                            // reopening it.
                            captchaDialog.refreshCaptcha();
                        }
                    }
                });
    }

    private void showCaptchaDialog() {

        // Each call replaces the previous dialog reference with a new instance.
        captchaDialog = new CheckCodeDialog(this, dialogClickListener);
        captchaDialog.show();
    }

    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the dialog's save button is handled; other ids are ignored.
            switch (v.getId()) {
                case R.id.btn_save_pop:
                    // The captcha text is read at click time and sent immediately.
                    verifyCode = captchaDialog.getCodeInput().getText().toString();
                    sendCodeWithCaptcha(verifyCode);
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_forget_pay_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // An absent or empty "data" extra means forgot mode; any non-empty value means set mode.
        // The same test picks the flag sent at submit.
        String data = getIntent().getStringExtra("data");

        setTitle(TextUtils.isEmpty(data) ? R.string.forget_pay_pwd : R.string.set_pay_pwd);

        newPasswordEdit = findViewById(R.id.et_input_pay_password);
        confirmPasswordEdit = findViewById(R.id.et_enter_pay_password);
        usernameView = findViewById(R.id.forget_pwd_username_tv);
        getCodeView = findViewById(R.id.forget_pwd_get_ver_code_tv);
        submitButton = findViewById(R.id.modify_pay_pwd_bt_submit);
        codeEdit = findViewById(R.id.tv_pay_pwd_et_enter_code);

        // The result may be null, in which case the username view stays blank and
        // requestVerifyCode does nothing.
        userInfo = (com.rensanix.loong.module.mine.model.bean.UserInfo) PreferenceUtils.loadSerializable("user_info");
        if (userInfo != null) {
            // Shows "+" then country code then number; for example, code 1 and tel 5550100 display
            // as "+15550100".
            usernameView.setText("+" + userInfo.getGlobalCode() + userInfo.getTel());
        }

        countDownTimer = new CountdownTimerHelper(60 * 1000, 1000);
        countDownTimer.setListener(new CountdownTimerHelper.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick keeps the view unclickable and shows whole seconds left. For example,
                // 42500 ms left becomes "42s" followed by the get_again text, because integer
                // division drops the fraction.
                getCodeView.setClickable(false);
                getCodeView.setText((millisUntilFinished / 1000) + "s" + getString(R.string.get_again));
                setGetCodeStyle(getResources().getColor(R.color.black666),
                        getResources().getDrawable(R.drawable.gray_background));
            }

            @Override
            public void onFinished() {
                // When the countdown ends, the get-again label, clickability and the red style
                // return.
                getCodeView.setText(getString(R.string.get_again));
                getCodeView.setClickable(true);
                setGetCodeStyle(getResources().getColor(R.color.a1),
                        getResources().getDrawable(R.drawable.red_background));
            }
        });
    }

    /**
     * Dispatches on the clicked view's id. The get-code view starts the code flow, and the submit
     * button validates input and posts it.
     */
    public void doClick(View view) {

        String newPassword;
        String confirmPassword;
        String verifyCode;
        switch (view.getId()) {
            case R.id.forget_pwd_get_ver_code_tv:
                requestVerifyCode();
                break;

            case R.id.modify_pay_pwd_bt_submit:
                //修改支付密码
                newPassword = newPasswordEdit.getText().toString().trim();
                confirmPassword = confirmPasswordEdit.getText().toString().trim();
                verifyCode = codeEdit.getText().toString().trim();

                int resId;
                // Checks run in this order: code, new password, confirmation. The first empty
                // field picks the toast, and because values are trimmed, whitespace-only input
                // counts as empty.
                if (TextUtils.isEmpty(verifyCode)) {
                    resId = R.string.input_vercode;
                } else if (TextUtils.isEmpty(newPassword)) {
                    resId = R.string.input_pay_pwd;
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    resId = R.string.input_enter_6_pwd;
                } else {
                    // Only matching passwords are sent; a mismatch falls through to the
                    // pwd_different toast.
                    if (TextUtils.equals(newPassword, confirmPassword)) {
                        // Sends "2" in forgot mode (no "data" extra) and "0" in set mode,
                        // mirroring the title chosen in initView.
                        String paymentpwdFlag = TextUtils.isEmpty(getIntent().getStringExtra("data")) ? "2" : "0";
                        OrderApiClient.getInstance()
                                .setPaymentPassword(
                                        "3",
                                        verifyCode,
                                        newPassword,
                                        confirmPassword,
                                        paymentpwdFlag
                                )
                                .subscribe(new HttpCallback<BaseResponse>(this, true) {

                                    @Override
                                    public void onSuccess(BaseResponse response) {

                                        // 更新用户信息
                                        UserInfo.MemberObjBean memberObj = new UserInfo.MemberObjBean();
                                        // The cached user's member object is replaced by a fresh
                                        // one whose only set field is the payment-password flag 1,
                                        // then the user is saved back under the same key.
                                        memberObj.setPaymentpwdFlag(1);
                                        userInfo.setMemberObj(memberObj);
                                        PreferenceUtils.saveSerializable("user_info", userInfo);
                                        ToastUtil.show(App.getContext(), response.message);
                                        finish();
                                    }
                                });
                        // Returning here skips the shared validation toast below.
                        return;
                    }
                    resId = R.string.pwd_different;
                }
                // Reached for every validation failure, with resId set by the branch above.
                ToastUtil.show(this, getString(resId));
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and cancelling the timer stop them from touching this activity's
        // window and views after it is destroyed.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
