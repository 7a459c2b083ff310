/*
 * Drives the first registration step: the user picks a country code, enters a phone number,
 * requests an SMS code and then submits that code. Requesting a code first asks the server whether
 * a captcha is required. If it is, a CheckCodeDialog collects the captcha before getPhoneVcode is
 * called; otherwise the code is requested with an empty captcha. A successful send starts a
 * 60-second countdown that keeps the request button disabled until it finishes. Submitting a
 * correct code yields a certificate that is handed to SetPasswordActivity under the key "para1".
 */
package com.rensanix.loong.module.login.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.login.api.LoginApiImpl;
import com.rensanix.loong.module.login.model.bean.CheckVercodeInfo;
import com.rensanix.loong.utils.CountdownTimerHelper;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.ViewUtil2;
import com.rensanix.loong.widget.dialog.CheckCodeDialog;

public class RegisterActivity extends BaseToolbarActivity {
    private TextView countryCodeView,getCodeView;
    private EditText phoneEdit;
    private EditText verCodeEdit;
    /**
     * Created in initData; its listener rewrites getCodeView on every tick and at the end, and
     * onDestroy cancels it and sets it to null.
     */
    private CountdownTimerHelper countDownTimer;
    /**
     * Holds the text typed into the captcha dialog, which is sent as the codeInput of
     * getPhoneVcode; it is not the number read from phoneEdit.
     */
    private String phoneNumber;
    /**
     * Stays null until the server asks for a captcha; sendVerCode checks it before refreshing or
     * dismissing.
     */
    private CheckCodeDialog codeDialog = null;
    /**
     * Default dialling code without the plus sign, used until the country picker returns a
     * different one.
     */
    private String countryCode = "63";

    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initData() {
        // 60 s in total with one tick per second. onTick shows whole seconds, e.g. 59999 ms /
        // 1000 = 59, so the label reads "59s" before the get_again text.
        countDownTimer = new CountdownTimerHelper(60 * 1000,1000);
        // While counting, every tick greys the button and blocks clicks; only onFinished restores
        // the red style and clickability, so the button stays disabled for the whole countdown.
        countDownTimer.setListener(new CountdownTimerHelper.CountdownListener() {
            @Override
            public void onFinished() {
               getCodeView.setText(getString(R.string.get_again));
               getCodeView.setClickable(true);
               setGetCodeStyle(getResources().getColor(R.color.a1),
                       getResources().getDrawable(R.drawable.red_background));
            }

            @Override
            public void onTick(long clock) {
                getCodeView.setClickable(false);
                getCodeView.setText(clock / 1000 +"s" +getString(R.string.get_again));
                setGetCodeStyle(getResources().getColor(R.color.black666),
                        getResources().getDrawable(R.drawable.gray_background));
            }
        });
        // The label shows the current code with a leading plus, e.g. "+63" for the default.
        countryCodeView.setText("+" + countryCode);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.regist));
        mBackwardbButton = findViewById(R.id.button_backward);
        mBackwardbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
        findViewById(R.id.regist_next_tv).setOnClickListener(this);
        getCodeView = findViewById(R.id.regist_get_ver_code_tv);
        getCodeView.setOnClickListener(this);
        ViewUtil2.init(getCodeView);
        countryCodeView = findViewById(R.id.regist_choose_address_num_tv);
        countryCodeView.setOnClickListener(this);
        verCodeEdit = findViewById(R.id.regist_vercode_et);
        phoneEdit = findViewById(R.id.regist_phone_tv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 15 is the request code used when launching CountryActivity in onClick, so only that
        // picker's result is handled here.
        if (requestCode == 15 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String countryName = bundle.getString("countryName");
            String countryNumber = bundle.getString("countryNumber");
            if (!TextUtils.isEmpty(countryName)) {
                // Drops the first character of the picker's number, e.g. "+63" becomes "63", so
                // countryCode is kept without the plus; it is only updated when a country name
                // came back, while the label is rewritten either way.
                countryCode = countryNumber.substring(1);
            }
            countryCodeView.setText(countryName + " " + countryNumber);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.regist_choose_address_num_tv: //国家
                Intent intent = new Intent(this, CountryActivity.class);
                startActivityForResult(intent, 15);
                break;
            case R.id.regist_get_ver_code_tv://获取验证码
                checkPhoneRegistered();
                break;
            case R.id.regist_next_tv:
                verifyAndNext();
                break;
        }
    }

    // Asks the server whether a captcha is needed before sending the code
    private void checkPhoneRegistered() {
        final String phone = phoneEdit.getText().toString();
        // A missing country code is reported before a short number; any number of three or more
        // characters is accepted, e.g. "912" passes and "91" is rejected.
        if(TextUtils.isEmpty(countryCode)){
            ToastUtil.show(this, getString(R.string.choose_phone_address_tips));
        }else if (phone.length() < 3) {
            ToastUtil.show(this, getString(R.string.input_right_phone));
        } else {
            // The request is bound to DESTROY, so the subscription is dropped if the activity is
            // destroyed before the reply. A true data flag opens the captcha dialog; false
            // requests the SMS code straight away with an empty captcha.
            LoginApiImpl.getInstance().isCaptchaRequired("3", phone, countryCode, "3")
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new HttpCallback(this,true, false) {
                        @Override
                        public void onSuccess(Object tBaseResponse) {
                            handleResponse((BaseResponse<Boolean>) tBaseResponse);
                        }

                        @Override
                        public void onFail(int code, String desc) {
                            // Any failure of the captcha check shows a generic failure message
                            // after the base callback's own handling, not the server's
                            // description.
                            super.onFail(code, desc);
                            ToastUtil.show(RegisterActivity.this, getString(R.string.get_msg_code_failed));
                        }

                        public void handleResponse(BaseResponse<Boolean> response) {
                            if (response.data) {
                                showCodeDialog();
                            }else {
                                sendVerCode("");
                            }
                        }
                    });
        }
    }

    private void setGetCodeStyle(int color, Drawable drawable) {
        getCodeView.setTextColor(color);
        getCodeView.setBackground(drawable);
    }

    private void sendVerCode(String codeInput) {
        final String phone = phoneEdit.getText().toString();
        // This method is also reached from the captcha dialog, so the phone field is read and
        // checked again at send time.
        if (phone.length() < 3) {
            ToastUtil.show(this, getString(R.string.input_right_phone));
        }else {
            LoginApiImpl.getInstance().getPhoneVcode("3","3",countryCode,phone,codeInput,
                    DeviceUtils.getDeviceId(this))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new HttpCallback(RegisterActivity.this) {
                        @Override
                        public void onSuccess(Object tBaseResponse) {
                            handleResponse((BaseResponse<String>) tBaseResponse);
                        }

                        @Override
                        public void onFail(int code, String desc) {
                            // On failure the server's description is shown and, if a captcha
                            // dialog exists, its captcha is refreshed so the user can try again.
                            super.onFail(code, desc);
                            ToastUtil.show(RegisterActivity.this, desc);
                            if(codeDialog != null) {
                                codeDialog.refreshCaptcha();
                            }
                        }

                        public void handleResponse(BaseResponse<String> response) {
                            ToastUtil.show(RegisterActivity.this, getString(R.string.code_send_success));
                            // The countdown starts only after the server confirms the send, and
                            // the captcha dialog, if any, is closed at the same time.
                            countDownTimer.start();
                            if(codeDialog != null) {
                                codeDialog.dismiss();
                            }
                        }
                    });
        }
    }
    private void showCodeDialog() {
        // Each call builds a new dialog and replaces the field, so sendVerCode always refers to
        // the latest one.
        codeDialog = new CheckCodeDialog(this, popupClickListener);
        codeDialog.show();
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the dialog's save button triggers a send; other clicks inside the dialog are
            // ignored here.
            if (view.getId() == R.id.btn_save_pop) {
                phoneNumber = codeDialog.getCodeInput().getText().toString();
                sendVerCode(phoneNumber);
            }
        }
    };
    //验证并传参certificate，跳转到"设置密码"界面
    private void verifyAndNext() {
        // Checks run in order: empty phone, phone shorter than three characters, then empty code.
        // The first failure shows its message and nothing is sent.
        String phone = phoneEdit.getText().toString();
        String code = verCodeEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, getString(R.string.input_phone_number));
        } else if (phone.length() < 3) {
            ToastUtil.show(this, getString(R.string.input_right_phone));
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, getString(R.string.input_ver_code));
        } else {
            LoginApiImpl.getInstance().checkPhoneRegVcode("3",countryCode,phone,code)
                    .subscribe(new HttpCallback(this) {
                        @Override
                        public void onSuccess(Object tBaseResponse) {
                            handleResponse((BaseResponse<CheckVercodeInfo>) tBaseResponse);
                        }

                        public void handleResponse(BaseResponse<CheckVercodeInfo> response) {
                            // The certificate from the code check is passed under "para1", the key
                            // that SetPasswordActivity.readCertificate reads back.
                            Bundle bundle = new Bundle();
                            bundle.putString("para1", response.data.getCertificate());
                            IntentUtil.startActivityWithBundle(RegisterActivity.this,
                                    SetPasswordActivity.class, bundle);
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still on screen, unregisters this activity from the App list, hides the
        // keyboard and cancels the countdown.
        if (codeDialog != null) {
            codeDialog.dismiss();
        }
        App.getInstance().removeActivity(this);
        closeKeyboard();
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeKeyboard();
    }
}
