/*
 * First step of a password reset: the user enters an email address or phone number, gets a
 * verification code, and the code is checked on the server. The check returns a certificate, which
 * is passed to InputNewPasswordActivity. The mode is fixed once from the launching intent. In
 * phone mode, the server is first asked whether a captcha is needed; if it is, CheckCodeDialog
 * collects the captcha and its save button triggers the SMS request. Each successful send starts a
 * 60-second countdown that locks the get-code button. The phone country code comes from
 * CountryActivity. Every request is tied to the activity's destroy event.
 */
package com.rensanix.loong.module.login.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.login.api.LoginApiImpl;
import com.rensanix.loong.module.login.model.bean.CheckVercodeInfo;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.utils.CountdownTimerHelper;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PhoneUtils;
import com.rensanix.loong.utils.TextFormatUtil;
import com.rensanix.loong.utils.ViewUtil2;
import com.rensanix.loong.widget.dialog.CheckCodeDialog;

/**
 *
 * 忘记密码1:
 */
public class ForgetPwdGetVerCodeActivity extends BaseToolbarActivity {
    /**
     * Get-code button; its text, clickability and colours are driven by the countdown listener set
     * up in setupInputMode.
     */
    private TextView getVerCodeTv;
    private TextView chooseAddressNumTv;
    /**
     * 用户名
     */
    private AutoCompleteTextView usernameTv;
    /**
     * 验证码
     */
    private EditText vercodeEt;
    private RelativeLayout phoneAddressRl;

    /**
     * Set only by readPhoneMode; the input setup, the send path and the code check all branch on
     * it.
     */
    private boolean isPhoneMode = false;                                    // 是否手机验证
    /**
     * Only written by the dialog's save click, which then sends it as the captcha for the SMS
     * request.
     */
    private String dialogInputCode = "";                                    // 验证码弹框  -- 图形验证码
    /**
     * Replaced each time showVerCodeDialog runs. It is dismissed when a send succeeds, refreshed
     * when a send fails, and cleared in onDestroy.
     */
    private CheckCodeDialog verCodeDialog;
    /**
     * 获取验证码的倒计时
     */
    private CountdownTimerHelper countDownTimer;

    // 默认+63 菲律宾
    private String countryCode = "63";

    @Override
    protected int getLayout() {
        return R.layout.activity_forget_pwd_get_code;
    }

    @Override protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.forget_pwd));
        chooseAddressNumTv = findViewById(R.id.forget_pwd_choose_address_num_tv);
        chooseAddressNumTv.setOnClickListener(this);

        getVerCodeTv = findViewById(R.id.forget_pwd_get_ver_code_tv);
        getVerCodeTv.setOnClickListener(this);

        usernameTv = findViewById(R.id.forget_pwd_username_tv);
        vercodeEt = findViewById(R.id.forget_pwd_vercode_et);
        phoneAddressRl = findViewById(R.id.forget_pwd_phone_address_rl);
        findViewById(R.id.forget_pwd_next_tv).setOnClickListener(this);

        // phone
        readPhoneMode();
        // readPhoneMode must run first, because setupInputMode decides the layout from
        // isPhoneMode.
        setupInputMode();
    }

    /**
     * 读取页面的操作模式
     */
    private void readPhoneMode() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra, or any value other than "phone", leaves email mode; a null intent
            // keeps the default false.
            isPhoneMode = "phone".equals(intent.getStringExtra("data"));
        }
    }

    /**
     * 根据不同的模式下设置页面
     */
    public void setupInputMode() {
        if (isPhoneMode) {
            phoneAddressRl.setVisibility(View.VISIBLE);
            usernameTv.setHint(getString(R.string.phone_number));
            usernameTv.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The initial label matches the countryCode default; onActivityResult overwrites both
            // when another country is picked.
            chooseAddressNumTv.setText(PhoneUtils.toInternationalNumber("63"));
            usernameTv.setMaxHeight(20);
            // Caps the number at 14 characters while in phone mode.
            usernameTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        } else {
            usernameTv.setInputType(InputType.TYPE_CLASS_TEXT);
            usernameTv.setHint(getString(R.string.email_verfil));
            phoneAddressRl.setVisibility(View.GONE);
            // An empty filter array removes any length cap in email mode.
            usernameTv.setFilters(new InputFilter[]{});
        }
        ViewUtil2.initTextView(getVerCodeTv);
        // 60000 ms total at 1000 ms ticks, so onTick fires about once per second until onFinished.
        countDownTimer = new CountdownTimerHelper(60 * 1000, 1000);
        countDownTimer.setListener(new CountdownTimerHelper.CountdownListener() {
            @Override
            public void onFinished() {
                // Restores the button once the wait is over, so another code can be requested.
                getVerCodeTv.setText(getString(R.string.get_again));
                getVerCodeTv.setClickable(true);
                applyGetCodeStyle(getResources().getColor(R.color.a1),
                        getResources().getDrawable(R.drawable.red_background));
            }
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps the button unclickable for the whole wait, which blocks repeat requests.
                getVerCodeTv.setClickable(false);
                // Integer division truncates, e.g. 42900 ms remaining shows "42s" followed by the
                // get-again text.
                getVerCodeTv.setText(millisUntilFinished / 1000 + "s" + getString(R.string.get_again));
                applyGetCodeStyle(getResources().getColor(R.color.black666),
                        getResources().getDrawable(R.drawable.gray_background));
            }
        });
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forget_pwd_get_ver_code_tv:
                if (isPhoneMode) {
                    // Only phone mode goes through the captcha check; email sends straight away.
                    checkPhoneAndSend();
                } else {
                    requestEmailCode();
                }
                break;
            case R.id.forget_pwd_choose_address_num_tv:
                // Request code 10 is matched in onActivityResult to read the chosen country.
                IntentUtil.startActivityForResultWithCode(this, CountryActivity.class, 10);
                break;
            case R.id.forget_pwd_next_tv:
                verifyVerCode();
                break;
            default:
                break;
        }
    }

    /**
     * 发送邮件短信
     */
    private void requestEmailCode() {
        String mail = usernameTv.getText().toString();
        if (TextUtils.isEmpty(mail)) {
            ToastUtil.show(this, getString(R.string.bind_mail_mail_hint));
            return;
        } else if (!TextFormatUtil.isValidEmail(mail)) {
            ToastUtil.show(this, getString(R.string.bind_mail_error_mail));
            return;
        }
        MineApiClient.getInstance().sendMailAuthCode("3", "102", mail)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<Boolean>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<Boolean> response) {
                        ToastUtil.show(ForgetPwdGetVerCodeActivity.this, getString(R.string.code_send_success));
                        // The countdown starts only on success, so after a failed send the button
                        // stays clickable.
                        countDownTimer.start();
                    }
                });
    }

    /**
     * 发送手机验证码
     */
    private void requestPhoneCode(String correctCode) {
        String phone = usernameTv.getText().toString();
        // Fewer than 3 characters, including empty input, is rejected before the request.
        if (phone.length() < 3) {
            ToastUtil.show(this, getString(R.string.input_right_phone));
            return;
        }
        // correctCode is empty when the server said no captcha was needed. Otherwise it is the
        // text typed in the dialog. The device id goes with the request.
        LoginApiImpl.getInstance().getPhoneVcode("3", "2", countryCode, phone, correctCode, DeviceUtils.getDeviceId(this))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        ToastUtil.show(ForgetPwdGetVerCodeActivity.this, getString(R.string.code_send_success));
                        // Null when no captcha was needed, so there is nothing to close.
                        if (verCodeDialog != null) {
                            verCodeDialog.dismiss();
                        }
                        countDownTimer.start();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        super.onFail(errorCode, msg);
                        ToastUtil.show(ForgetPwdGetVerCodeActivity.this, msg);
                        // The dialog stays open on failure and gets a fresh captcha, so the user
                        // can retry without reopening it.
                        if (verCodeDialog != null) {
                            verCodeDialog.refreshCaptcha();
                        }
                    }
                });
    }

    /**
     * 检查手机，发送验证码
     */
    private void checkPhoneAndSend() {
        String phone = usernameTv.getText().toString();
        if (isPhoneMode) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(this, getString(R.string.input_phone));
            } else if (phone.length() < 3) {
                ToastUtil.show(this, getString(R.string.input_right_phone));
            } else {
                // Asks the server whether this number and country code need a captcha before an
                // SMS can be sent.
                LoginApiImpl.getInstance().isCaptchaRequired("3", phone, countryCode, "2")
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new HttpCallback<BaseResponse<Boolean>>(this, true, false) {
                            @Override
                            public void onSuccess(BaseResponse<Boolean> data) {
                                // true opens the captcha dialog; false sends the SMS at once with
                                // an empty captcha.
                                if (data.data) {
                                    showVerCodeDialog();
                                } else {
                                    requestPhoneCode("");
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String msg) {
                                super.onFail(errorCode, msg);
                                // Shows a generic failure text after the base callback's own
                                // handling.
                                ToastUtil.show(ForgetPwdGetVerCodeActivity.this, getString(R.string.get_msg_code_failed));
                            }
                        });
            }
        } else {
            showVerCodeDialog();
        }
    }

    private void showVerCodeDialog() {
        // A new dialog is built on every call, and the field is pointed at it so the send
        // callbacks act on the current one.
        verCodeDialog = new CheckCodeDialog(this, dialogClickListener);
        verCodeDialog.show();
    }

    private void goToNewPassword(String certificate) {
        Bundle bundle = new Bundle();
        // The "para1" key must match what InputNewPasswordActivity reads in initData.
        bundle.putString("para1", certificate);
        IntentUtil.startActivityWithBundle(this, InputNewPasswordActivity.class, bundle);
    }

    /**
     * 验证验证码
     */
    private void verifyVerCode() {
        String user = usernameTv.getText().toString();
        String verCode = vercodeEt.getText().toString();

        // The checks run in order (empty account, short phone number, empty code), and the first
        // failing one shows its message and stops.
        if (TextUtils.isEmpty(user)) {
            ToastUtil.show(this, getString(isPhoneMode ? R.string.input_phone_number : R.string.input_email));
        } else if (isPhoneMode && user.length() < 3) {
            ToastUtil.show(this, getString(R.string.input_right_phone));
        } else if (TextUtils.isEmpty(verCode)) {
            ToastUtil.show(this, getString(R.string.input_ver_code));
        } else {

            if (isPhoneMode) {                // 手机操作
                // The current countryCode is sent with the number, so picking another country
                // after sending changes which number is verified.
                LoginApiImpl.getInstance()
                        .checkPhoneVcode("3", countryCode, user, verCode)
                             .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new HttpCallback<BaseResponse<CheckVercodeInfo>>(this, true) {
                            @Override
                            public void onSuccess(BaseResponse<CheckVercodeInfo> data) {
                                // The certificate from the server's answer is the only thing
                                // carried into the next screen.
                                goToNewPassword(data.data.getCertificate());
                            }
                        });
            } else {
                LoginApiImpl.getInstance().checkMailCode("3", user, verCode)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new HttpCallback<BaseResponse<CheckVercodeInfo>>(this, true) {
                            @Override
                            public void onSuccess(BaseResponse<CheckVercodeInfo> data) {
                                String certificate = data.data.getCertificate();
                                goToNewPassword(certificate);
                            }
                        });
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles the country picker's request code with RESULT_OK; any other result is left
        // to the base class.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String countryName = bundle.getString("countryName");
            String number = bundle.getString("countryNumber");
            // Drops the first character of the picked number, e.g. "+63" becomes "63", the form
            // countryCode is kept in.
            if (!TextUtils.isEmpty(number)) countryCode = number.substring(1);
            // The label changes only when both the name and the number are present, but
            // countryCode changes whenever the number is non-empty.
            if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(number)) {
                chooseAddressNumTv.setText(countryName + " " + number);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 弹框回调
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Only the dialog's save button is handled; other clicks inside the dialog are
            // ignored.
            switch (v.getId()) {
                case R.id.btn_save_pop:
                    // Reads the typed captcha from the dialog's input and sends the SMS request
                    // with it.
                    dialogInputCode = verCodeDialog.getCodeInput().getText().toString();
                    requestPhoneCode(dialogInputCode);
                    break;
            }
        }
    };

    /**
     * 修改字体状态
     * @param color
     * @param background
     */
    private void applyGetCodeStyle(int color, Drawable background) {
        // Shared by onTick (grey, locked) and onFinished (red, active) to switch the button's
        // look.
        getVerCodeTv.setTextColor(color);
        getVerCodeTv.setBackground(background);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops ticks from touching views after destroy. Dismissing the
        // dialog keeps its window from outliving the activity.
        super.onDestroy();
        if (verCodeDialog != null) {
            verCodeDialog.dismiss();
            verCodeDialog = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
