/*
 * First step of rider recruitment: the user picks a dialing code, enters a phone number, gets an
 * SMS code and submits both to the recruitment API. Tapping the send-code view first asks the
 * server whether an image captcha is needed. If it is, a captcha dialog collects it before
 * sendCodeWithImage requests the SMS; otherwise the SMS is requested at once with an empty
 * captcha. A successful send starts a 60-second countdown that disables and greys the send view
 * until it ends. Submitting checks the inputs and, when the server returns a non-empty
 * certificate, opens the second step with it; countryCode is shared by every request and is
 * replaced when the country picker returns.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.login.api.LoginApiImpl;
import com.rensanix.loong.module.login.ui.CountryActivity;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.RiderBean;
import com.rensanix.loong.utils.CountdownTimerHelper;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.KeyboardAdjuster;
import com.rensanix.loong.utils.PhoneUtils;
import com.rensanix.loong.widget.dialog.CheckCodeDialog;

/**
 * 骑手招募第一步
 */
public class RiderRecruitActivity extends BaseToolbarActivity {

    //手机国家区号
    private String countryCode = "63";

    private EditText phoneEdit, codeEdit;
    private TextView addressView, sendCodeView;
    private TextView loginView;
    private ImageView riderImage;
    /**
     * Created in initData, started after each successful SMS send, and cancelled and set to null
     * in onDestroy.
     */
    private CountdownTimerHelper countDownTimer;

    /**
     * Stays null until the server first asks for a captcha, so the null checks after a send tell
     * whether the captcha path was taken; each showImageCodeDialog call replaces it with a new
     * dialog.
     */
    private CheckCodeDialog imageCodeDialog = null;
    /**
     * Last captcha text read from the dialog's input before it is passed to sendCodeWithImage.
     */
    private String imageCode;


    /**
     * 请求发送验证码
     */
    private void sendPhoneCode() {
        String phone = phoneEdit.getText().toString();
        // countryCode starts as "63" and only changes through the country picker result, so this
        // guards against an empty code taken from that result.
        if (TextUtils.isEmpty(countryCode)) {
            ToastUtil.show(this, getString(R.string.choose_phone_address_tips));
            return;
        }
        // Only a minimum length is checked: "912" passes, "91" shows the toast.
        if (phone.length() < 3) {
            ToastUtil.show(this, getString(R.string.input_right_phone));
            return;
        }
        // Asks whether a captcha is needed before any SMS is sent; binding to DESTROY stops the
        // callback from running once the activity is destroyed.
        LoginApiImpl.getInstance().isCaptchaRequired("3", phone, countryCode, "8")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<Boolean>>(this, true, false) {
                    @Override
                    public void onSuccess(BaseResponse<Boolean> response) {
                        Boolean isShowCaptcha = response.data;
                        // true opens the captcha dialog; false sends the SMS right away with "" as
                        // the captcha.
                        if (isShowCaptcha) {
                            showImageCodeDialog();
                        } else {
                            sendCodeWithImage("");
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // The base failure handling runs first, then this screen adds its own
                        // send-failed toast.
                        super.onFail(code, message);
                        ToastUtil.show(RiderRecruitActivity.this, getString(R.string.get_msg_code_failed));
                    }
                });
    }

    /**
     * 显示获取验证码窗口
     */
    private void showImageCodeDialog() {
        // The dialog reports its clicks to imageCodeListener, which reads the captcha from the
        // dialog's input.
        imageCodeDialog = new CheckCodeDialog(this, imageCodeListener);
        imageCodeDialog.show();
    }

    /**
     * 对话框点击事件
     */
    private View.OnClickListener imageCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the dialog's submit button is handled; other clicks reaching this listener
                // do nothing.
                case R.id.btn_save_pop:
                    imageCode = imageCodeDialog.getCodeInput().getText().toString();
                    // An empty captcha leaves the dialog open with a prompt, and no request is
                    // made.
                    if (TextUtils.isEmpty(imageCode)) {
                        ToastUtil.show(RiderRecruitActivity.this, getString(R.string.input_image_ver_code));
                        return;
                    } else {
                        sendCodeWithImage(imageCode);
                    }
                    break;
            }
        }
    };

    /**
     * Shared by the countdown, which sets the grey style on each tick and the red style when it
     * finishes.
     */
    private void setSendButtonStyle(int color, Drawable background) {
        sendCodeView.setTextColor(color);
        sendCodeView.setBackground(background);
    }

    /**
     * 发送手机验证码
     */
    private void sendCodeWithImage(String imageCode) {
        String phone = phoneEdit.getText().toString();
        // Checked again because this is also reached from the captcha dialog, and the phone field
        // may have changed while it was open.
        if (phone.length() < 3) {
            ToastUtil.show(this, getString(R.string.input_right_phone));
            return;
        }
        // Sends the dial code, the phone, the captcha (empty when none was asked for) and the
        // device id.
        LoginApiImpl.getInstance().getPhoneVcode("3", "8", countryCode, phone, imageCode, DeviceUtils.getDeviceId(this))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<String> vo) {
                        ToastUtil.show(RiderRecruitActivity.this, getString(R.string.code_send_success));
                        // Only present when the captcha path was taken; it is closed once the SMS
                        // is sent.
                        if (imageCodeDialog != null)
                            imageCodeDialog.dismiss();

                        // Each tick makes the send view unclickable, so no new code can be
                        // requested until onFinished restores it.
                        countDownTimer.start();

                    }

                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        ToastUtil.show(RiderRecruitActivity.this, message);
                        // Shows the server's message and gets a fresh captcha while the dialog
                        // stays open for another try.
                        if (imageCodeDialog != null)
                            imageCodeDialog.refreshCaptcha();
                    }
                });
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns without a request.
     */
    private void submitVerify() {
        String phone = phoneEdit.getText().toString();
        String vcode = codeEdit.getText().toString();

        if (TextUtils.isEmpty(countryCode)) {
            ToastUtil.show(this, getString(R.string.choose_phone_address_tips));
            return;
        }

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(vcode)) {
            ToastUtil.show(this, getString(R.string.phone_or_vercode_not_null));
            return;
        }

        if (phone.length() < 3) {
            ToastUtil.show(this, getString(R.string.input_right_phone));
            return;
        }
        if (TextUtils.isEmpty(vcode)) {
            ToastUtil.show(this, getResources().getString(R.string.bind_mail_enter_code));
            return;
        }
        // The SMS code must be exactly four characters: "1234" passes, while "123" or "12345" is
        // rejected.
        if (vcode.length() != 4) {
            ToastUtil.show(this, getString(R.string.input_right_msg));
            return;
        }

        // Sends the dial code, phone and SMS code; the response carries the certificate that ties
        // the later steps together.
        MineApiClient.getInstance().recruitDeliveryRider("3", countryCode, phone, vcode)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<RiderBean>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<RiderBean> response) {
                        // Passed under the key "certificate", which RiderRecruitSecondActivity
                        // reads back.
                        String certificate = response.data.getCertificate();
                        // With an empty certificate the screen stays as it is and no message is
                        // shown.
                        if (!TextUtils.isEmpty(certificate)) {
                            Intent intent = new Intent(RiderRecruitActivity.this, RiderRecruitSecondActivity.class);
                            intent.putExtra("certificate", certificate);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                    }
                });

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_rider_recruit;
    }

    @Override
    public void initData() {
        // 60,000 ms in all with a 1,000 ms interval, so the label counts down about once a second.
        countDownTimer = new CountdownTimerHelper(1000 * 60, 1000);
        countDownTimer.setListener(new CountdownTimerHelper.CountdownListener() {
            @Override
            public void onFinished() {
                sendCodeView.setText(getString(R.string.get_again));
                sendCodeView.setClickable(true);
                setSendButtonStyle(getResources().getColor(R.color.a1), getResources().getDrawable(R.drawable.red_background));
            }

            @Override
            public void onTick(long l) {
                sendCodeView.setClickable(false);
                // l is the time left in ms: at l = 42000 the label reads "42s" followed by the
                // get-again text.
                sendCodeView.setText((l / 1000) + "s" + getString(R.string.get_again));
                setSendButtonStyle(getResources().getColor(R.color.black666), getResources().getDrawable(R.drawable.gray_background));
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.recruit_rider));
        KeyboardAdjuster.attach(this);

        codeEdit = findViewById(R.id.msg_login_vercode_et);
        phoneEdit = findViewById(R.id.msg_login_phone_tv);
        loginView = findViewById(R.id.msg_login_login_tv);
        // Clicks on the login, country and send-code views all go to this activity's onClick.
        loginView.setOnClickListener(this);
        addressView = findViewById(R.id.msg_login_phone_address);
        addressView.setOnClickListener(this);
        sendCodeView = findViewById(R.id.msg_login_vervode_tv);
        sendCodeView.setOnClickListener(this);

        riderImage = findViewById(R.id.iv_rider_recruit);


        // Shows the default "63", which matches the starting value of countryCode.
        addressView.setText(PhoneUtils.toInternationalNumber("63"));

        // A stored language of "zh" picks the Chinese image; any other value picks the English
        // one.
        if (TextUtils.equals(AppPrefs.getLanguage(), "zh")) {
            riderImage.setBackground(getResources().getDrawable(R.mipmap.rider_recruit));
        } else {
            riderImage.setBackground(getResources().getDrawable(R.mipmap.rider_recruit_en));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 14 pairs this result with the startActivityForResult call for the country picker in
        // onClick.
        if (requestCode == 14) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String countryName, countryNumber;
                countryName = bundle.getString("countryName");
                countryNumber = bundle.getString("countryNumber");
                if (!TextUtils.isEmpty(countryName)) {
                    // Drops the first character of the returned number, so "+63" becomes "63", the
                    // form the requests use.
                    countryCode = countryNumber.substring(1);
                }
                // The label changes only when both the name and the number came back.
                if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(countryNumber))
                    addressView.setText(countryName + " " + countryNumber);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, then the click is routed by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.msg_login_vervode_tv:
                sendPhoneCode();
                break;
            case R.id.msg_login_phone_address:
                Intent intent = new Intent(RiderRecruitActivity.this, CountryActivity.class);
                startActivityForResult(intent, 14);
                break;
            case R.id.msg_login_login_tv:
                submitVerify();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The captcha dialog is closed and the timer is stopped, so neither keeps running or
        // touches views after the activity is gone.
        if (imageCodeDialog != null) {
            imageCodeDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


}
