/*
 * Changes the phone number bound to the account in three steps: pick a country calling code,
 * request an SMS code, then submit the login password, new number and code. Tapping the code
 * button first asks the server whether a picture captcha is needed. If it is, a CheckCodeDialog
 * collects it and its confirm button calls sendSmsCode with that text; if not, sendSmsCode runs at
 * once with an empty captcha. A confirmed send starts a 60-second countdown that locks the button.
 * countryCode is shared by all three requests and is replaced by the result of CountryActivity,
 * and a successful change posts a UserInfoEvent on RxBus and closes the screen.
 */
package com.rensanix.loong.module.mine.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.login.api.LoginApiImpl;
import com.rensanix.loong.module.login.ui.CountryActivity;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.utils.CountdownTimerHelper;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.dialog.CheckCodeDialog;
import com.rensanix.loong.widget.dialog.CustomDialog;

/**
 * 更改手机号码
 */
public class ChangePhoneActivity extends BaseToolbarActivity implements View.OnClickListener {

    EditText pwdEdit, phoneEdit, codeEdit;
    TextView verCodeView, changeButton, addressView;

    //图形验证码输入内容
    String phone;
    //国家区号
    String countryCode = "63";
    /**
     * Created in initView with a 60 000 ms span and 1 000 ms ticks; cancelled and nulled in
     * onDestroy.
     */
    private CountdownTimerHelper countDownTimer;
    //弹框
    CheckCodeDialog captchaDialog = null;
    //请求码
    private final int requestCode = 11;

    @Override
    protected int getLayout() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle(getString(R.string.change_phone));

        pwdEdit = findViewById(R.id.change_phone_et_pwd);
        phoneEdit = findViewById(R.id.change_phone_tv_new_phobe);
        codeEdit = findViewById(R.id.change_phone_et_code);
        verCodeView = findViewById(R.id.change_phone_tv_vercode);
        changeButton = findViewById(R.id.change_phone_bt);
        addressView = findViewById(R.id.change_phone_tv_address);

        // All three views share this activity as listener, and onClick switches on the view id.
        addressView.setOnClickListener(this);
        verCodeView.setOnClickListener(this);
        changeButton.setOnClickListener(this);

        //获取手机号验证码计时器
        countDownTimer = new CountdownTimerHelper(60 * 1000, 1000);
        // On each tick, for example with 42 000 ms left, the button reads 42 followed by "s" and
        // the get-again text and stays unclickable. onFinished makes it clickable again with the
        // red style so a new code can be requested.
        countDownTimer.setListener(new CountdownTimerHelper.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                verCodeView.setClickable(false);
                verCodeView.setText(millisUntilFinished / 1000 + "s" + getString(R.string.get_again));
                setVerCodeStyle(getResources().getColor(R.color.black666), getResources().getDrawable(R.drawable.gray_background));
            }

            @Override
            public void onFinished() {
                verCodeView.setText(getString(R.string.get_again));
                verCodeView.setClickable(true);
                setVerCodeStyle(getResources().getColor(R.color.a1), getResources().getDrawable(R.drawable.red_background));
            }
        });

        // Matches the default countryCode of 63 until CountryActivity returns another choice.
        addressView.setText("+63");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to this screen's own request code from the country picker is
        // used; any other result passes straight to the base class.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String countryName = bundle.getString("countryName");
                String countryNumber = bundle.getString("countryNumber");
                //区号
                if (!TextUtils.isEmpty(countryNumber)) {
                    // Keeps everything after the first character, so a countryNumber of "+63"
                    // gives "63", which is the form every API call here receives.
                    countryCode = countryNumber.substring(1);
                }
                // The label changes only when both name and number came back; a number alone still
                // updates countryCode.
                if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryNumber)) {
                    addressView.setText(countryName + " " + countryNumber);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.change_phone_tv_address:    //选择区号
                startActivityForResult(new Intent(ChangePhoneActivity.this, CountryActivity.class), requestCode);
                break;
            case R.id.change_phone_tv_vercode:  //验证码
                checkPhoneRegistered();
                break;
            case R.id.change_phone_bt:  //确认
                submitChangePhone();
                break;
        }
    }

    /**
     * 查询是否需要图形验证码，需要则弹框，否则直接发送短信验证码
     */
    private void checkPhoneRegistered() {
        // Checks that a country code is set and the number has at least three characters, then
        // calls isCaptchaRequired. If response.data is true the captcha dialog opens; if false the
        // SMS goes out at once with an empty captcha string. On failure the base handling runs and
        // then a toast says the code could not be fetched.
        final String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(countryCode)) {
            ToastUtil.show(this, getString(R.string.choose_phone_address_tips));
            return;
        }
        if (phone.length() < 3) {
            ToastUtil.show(this, getString(R.string.input_right_phone));
            return;
        }
        LoginApiImpl.getInstance().isCaptchaRequired("3", phone, countryCode, "5")
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback(this, true, false) {
                    public void onResponse(BaseResponse<Boolean> response) {
                        if (response.data) {
                            showCaptchaDialog();
                        } else {
                            sendSmsCode("");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        ToastUtil.show(ChangePhoneActivity.this, getString(R.string.get_msg_code_failed));
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // HttpCallback hands the result over as Object; the cast routes it to the
                        // typed onResponse above, which reads response.data as a Boolean.
                        onResponse((BaseResponse) o);
                    }
                });

    }

    //设置验证码样式
    private void setVerCodeStyle(int color, Drawable drawable) {
        verCodeView.setTextColor(color);
        verCodeView.setBackground(drawable);
    }


    private void sendSmsCode(String captchaCode) {
        // The checks run again here because the captcha dialog calls this method directly,
        // possibly after the number was edited. The number is read fresh on every call.
        final String phone = phoneEdit.getText().toString();
        if (phone.length() < 3) {
            ToastUtil.show(this, getString(R.string.input_right_phone));
            return;
        }
        if (TextUtils.isEmpty(countryCode)) {
            ToastUtil.show(this, getString(R.string.choose_are_number));
            return;
        }
        // captchaCode is empty when no captcha was required, or holds the dialog's input
        // otherwise; the device id goes with every send.
        LoginApiImpl.getInstance().getPhoneVcode("3", "5", countryCode, phone, captchaCode, DeviceUtils.getDeviceId(this))
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback(this) {
                    public void onResponse(BaseResponse<String> response) {
                        ToastUtil.show(ChangePhoneActivity.this, getString(R.string.code_send_success));
                        // The countdown starts and the dialog closes only after the server
                        // confirms the send, so a failed send leaves the button usable.
                        countDownTimer.start();
                        if (captchaDialog != null) {
                            captchaDialog.dismiss();
                        }

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        if (captchaDialog != null) {
                            // On failure the dialog, if one was shown, stays open and gets
                            // refreshCaptcha so the user can try again.
                            captchaDialog.refreshCaptcha();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onResponse((BaseResponse) o);
                    }
                });
    }

    private void showCaptchaDialog() {
        // A new dialog is built on every request; the field keeps the latest one so sendSmsCode
        // and onDestroy can dismiss it.
        captchaDialog = new CheckCodeDialog(this, captchaClickListener);
        captchaDialog.show();
    }

    private View.OnClickListener captchaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_save_pop:
                    // The captcha text is stored in the phone field and passed on as the captcha
                    // argument; clicks on any other id are ignored.
                    phone = captchaDialog.getCodeInput().getText().toString();
                    sendSmsCode(phone);
                    break;
            }
        }
    };

    /**
     * 提交更改手机号
     */
    private void submitChangePhone() {
        // Checks run in the order password, phone, code, and the first empty field shows its toast
        // and stops; the number gets no length check here.
        String newPwd = pwdEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String vercode = codeEdit.getText().toString();
        closeKeyboard();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.show(this, getString(R.string.input_login_pwd));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, getString(R.string.input_phone_number));
            return;
        }
        if (TextUtils.isEmpty(vercode)) {
            ToastUtil.show(this, getString(R.string.input_ver_code));
            return;
        }
        // Sends whichever countryCode is current, the picker's choice or the default.
        MineApiClient.getInstance().updateMobileBinding("3", countryCode, phone, vercode, newPwd)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback(this) {
                    public void onResponse(BaseResponse<String> response) {
                        // Only response.success true leads to the toast, the RxBus event, the
                        // analytics event and finish; otherwise the screen stays open.
                        if (response.success) {
                            ToastUtil.show(ChangePhoneActivity.this, response.message);
                            RxBus.getInstance().post(new UserInfoEvent(AppConstants.userInfoEventCode));
                            MobclickAgent.onEvent(ChangePhoneActivity.this, "Mobile_Phone");
                            finish();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The base failure handling runs for every code except 10018. Code 10018
                        // shows a dialog saying the old number is already bound to a new one.
                        if (10018 == code) {
                            //提示  已绑定新手机号
                            showPhoneBoundDialog();
                        } else {
                            super.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onResponse((BaseResponse) o);
                    }
                });
    }

    /**
     * 原电话号码已换绑新手机号提示
     */
    private void showPhoneBoundDialog() {
        // Both buttons just dismiss, so the dialog only informs and changes nothing.
        final CustomDialog dialog = new CustomDialog(this);
        dialog.show();
        dialog.hideHint();
        dialog.setContent(getString(R.string.phone_binded_tips));    //原手机号已绑定新手机号
        dialog.setLeftButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getString(R.string.confrim), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and cancelling the timer stops ticks from updating views of a
        // destroyed activity; pending requests are already dropped by bindUntilEvent(DESTROY).
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }
}
