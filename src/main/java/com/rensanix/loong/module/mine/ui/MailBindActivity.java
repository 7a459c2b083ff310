/*
 * Binds an email address to the account or unbinds the current one, each step guarded by an
 * emailed verification code. initView reads the mode from the launching intent and, when
 * unbinding, shows the passed-in address as read-only. The code button leads to sendVerifyCode,
 * which validates the address, asks the server to send a code and, on a successful reply, runs a
 * 60-second countdown on the button. The submit button leads to submitBind, which validates the
 * inputs and sends the bind or unbind request, then posts a UserInfoEvent on RxBus and leaves the
 * screen on success. The timer and destroyed fields are shared by those callbacks and onDestroy,
 * so the countdown ends with the activity.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.TextFormatUtil;
import com.rensanix.loong.utils.ViewUtil2;

import rx.Observable;
import rx.Observer;

/**
 * 邮箱绑定，解绑
 */
public final class MailBindActivity extends BaseToolbarActivity {

    /**
     * 0表示解绑邮箱
     * 1表示绑定邮箱
     */
    private int mode;
    /**
     * Address passed in by the caller for unbinding. It is used only to prefill the read-only
     * field.
     */
    private String mailbox;

    private EditText mailEdit;
    private EditText codeEdit;

    private TextView bindButton;
    private TextView codeButton;


    /**
     * 定时器
     */
    private CountDownTimer timer;

    /**
     * Set in onDestroy. A send-code reply that arrives after that point starts no countdown.
     */
    private boolean destroyed;

    @Override
    protected int getLayout() {
        return R.layout.activity_bind_mail;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        bindButton = findViewById(R.id.bind_mail_btn);

        mailEdit = findViewById(R.id.bind_mail_mail_et);
        codeEdit = findViewById(R.id.bind_mail_verify_code);
        codeButton = findViewById(R.id.bind_mail_verify_code_btn);
        // The activity is a View.OnClickListener through its base class. Both buttons are
        // dispatched in onClick below.
        final View.OnClickListener listener = this;
        codeButton.setOnClickListener(listener);

        bindButton.setOnClickListener(listener);


        // The launching intent must carry extras with an "index" int, since getExtras() is used
        // without a null check. The value 1 selects binding, and any other value, not only 0,
        // selects unbinding.
        mode = getIntent().getExtras().getInt("index");

        if (mode == 1) {
            setTitle(getResources().getString(R.string.bind_mail_title));
            bindButton.setText(getResources().getString(R.string.bind_mail_title));
        } else {
            setTitle(getResources().getString(R.string.unbind_mail_title));
            bindButton.setText(getResources().getString(R.string.unbind_mail_title));

            // When unbinding, the address comes from the "mailbox" extra. If that extra is missing
            // or empty, the field stays editable.
            String mailbox = getIntent().getExtras().getString("mailbox");

            this.mailbox = mailbox;
            if (!TextUtils.isEmpty(this.mailbox)) {
                mailEdit.setText(new SpannableStringBuilder(this.mailbox));
                // Cursor and focus are turned off so the prefilled address cannot be changed.
                mailEdit.setCursorVisible(false);
                mailEdit.setFocusable(false);
                mailEdit.setFocusableInTouchMode(false);
            }
        }

        ViewUtil2.setup(this.codeButton);
    }

    /**
     * 提交绑定邮箱请求
     */
    private final void submitBind() {
        Context context;
        Resources resources;
        int messageId;
        // The checks run in order: the address is present, the address is well formed, then the
        // code is present. The first failure shows its toast and nothing is sent. In unbind mode
        // the prefilled address must still pass these checks.
        if (!TextUtils.isEmpty(String.valueOf(this.mailEdit != null ? this.mailEdit.getText() : null))) {
            if (!TextFormatUtil.isValidEmail(String.valueOf(this.mailEdit != null ? this.mailEdit.getText() : null))) {
                context = this;
                resources = this.getResources();
                messageId = R.string.bind_mail_error_mail;
                ToastUtil.show(context, resources.getString(messageId));
                return;
            }
            if (!TextUtils.isEmpty(String.valueOf(this.codeEdit != null ? this.codeEdit.getText() : null))) {
                HttpCallback<BaseResponse<String>> bindHttpCallback;
                Observable<BaseResponse<String>> request;
                // Binding sends both the address and the code. Unbinding sends only the code, so
                // in that mode the address field is checked but not sent.
                if (this.mode == 1) {
                    request = MineApiClient.getInstance().bindMailAddress("3", String.valueOf(this.mailEdit != null ? this.mailEdit.getText() : null), String.valueOf(this.codeEdit != null ? this.codeEdit.getText() : null));
                    bindHttpCallback = new HttpCallback<BaseResponse<String>>(this, true) {
                        @Override
                        public void onSuccess(BaseResponse<String> data) {
                            ToastUtil.show(MailBindActivity.this, MailBindActivity.this.getResources().getString(R.string.bind_mail_success));
                            // The same event code is posted for bind and unbind, so listeners
                            // refresh user info either way. Only binding also logs an analytics
                            // event.
                            RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeFour));
                            MobclickAgent.onEvent(MailBindActivity.this, "Mailbox");
                            MailBindActivity.this.onBackPressed();
                        }
                    };
                } else {
                    request = MineApiClient.getInstance().unbindMailAddress("3", String.valueOf(this.codeEdit != null ? this.codeEdit.getText() : null));
                    bindHttpCallback = new HttpCallback<BaseResponse<String>>(this, true) {
                        @Override
                        public void onSuccess(BaseResponse<String> data) {
                            ToastUtil.show(MailBindActivity.this, MailBindActivity.this.getResources().getString(R.string.unbind_mail_success));
                            RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeFour));
                            MailBindActivity.this.onBackPressed();
                        }
                    };
                }

                request.subscribe((Observer<? super BaseResponse<String>>) bindHttpCallback);
                return;
            }

            // Reached when the address is valid but the code field is empty, so the shared toast
            // below shows the enter-code message.
            context = this;
            resources = this.getResources();
            messageId = R.string.bind_mail_enter_code;
        } else {
            // Empty address: the shared toast below shows the no-mail message.
            context = this;
            resources = this.getResources();
            messageId = R.string.bind_mail_no_mail;
        }

        ToastUtil.show(context, resources.getString(messageId));
    }

    /**
     * 发送邮箱验证码
     */
    private final void sendVerifyCode() {
        // These address checks match submitBind's, so a code is never requested for an empty or
        // malformed address.
        if (TextUtils.isEmpty(String.valueOf(this.mailEdit != null ? this.mailEdit.getText() : null))) {
            ToastUtil.show(this, this.getResources().getString(R.string.bind_mail_no_mail));
        } else if (!TextFormatUtil.isValidEmail(String.valueOf(this.mailEdit != null ? this.mailEdit.getText() : null))) {
            ToastUtil.show(this, this.getResources().getString(R.string.bind_mail_error_mail));
        } else {
            // The second argument depends on the mode ("100" for bind, "101" otherwise), so a code
            // requested in one mode belongs to that mode's submission. The button is disabled
            // while the request is in flight, to block repeated requests.
            this.getCodeButton().setEnabled(false);
            MineApiClient.getInstance().sendMailAuthCode("3", this.mode == 1 ? "100" : "101", String.valueOf(this.mailEdit != null ? this.mailEdit.getText() : null)).subscribe((Observer<? super BaseResponse<Boolean>>) (new HttpCallback<BaseResponse<Boolean>>(this, true) {
                @Override
                public void onSuccess(BaseResponse<Boolean> response) {
                    View button = MailBindActivity.this.getCodeButton();

                    // The button was disabled when the request started. It is re-enabled on
                    // any reply, so a reply whose code is not 1 starts no countdown and leaves the
                    // button usable.
                    button.setEnabled(true);
                    // The countdown starts only for a reply with code 1 while the activity is
                    // still alive. A null reply or any other code shows no success toast.
                    if (response != null && response.code == 1 && !MailBindActivity.this.destroyed) {
                        ToastUtil.show(MailBindActivity.this, MailBindActivity.this.getResources().getString(R.string.code_send_success));
                        // Runs for 60000 ms with a tick every 10 ms. onTick shows whole seconds by
                        // integer division, so 59990 ms left reads as 59s followed by the
                        // get-again text.
                        MailBindActivity.this.timer = new CountDownTimer(60000L, 10L) {
                            @Override
                            public void onFinish() {
                                // onDestroy nulls timer, so this check stops a late callback from
                                // touching the button. The button is then reset for another
                                // request: get-again text, enabled, pink background and red text.
                                if (MailBindActivity.this.timer != null) {
                                    TextView textView = MailBindActivity.this.getCodeButton();
                                    if (textView != null) {
                                        textView.setText(MailBindActivity.this.getResources().getString(R.string.get_again));
                                    }

                                    textView = MailBindActivity.this.getCodeButton();
                                    if (textView != null) {
                                        textView.setEnabled(true);
                                    }

                                    textView = MailBindActivity.this.getCodeButton();
                                    if (textView != null) {
                                        textView.setBackgroundResource(R.drawable.radius2_pink_button);
                                    }

                                    textView = MailBindActivity.this.getCodeButton();
                                    if (textView != null) {
                                        textView.setTextColor(ContextCompat.getColor(MailBindActivity.this, R.color.text_red1));
                                    }
                                }

                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Each tick reapplies the disabled grey state, because the success
                                // handler enabled the button just before starting the timer.
                                if (MailBindActivity.this.timer != null) {
                                    TextView textView = MailBindActivity.this.getCodeButton();
                                    if (textView != null) {
                                        textView.setText(millisUntilFinished / 1000L + "s" + MailBindActivity.this.getResources().getString(R.string.get_again));
                                    }

                                    textView = MailBindActivity.this.getCodeButton();
                                    if (textView != null) {
                                        textView.setEnabled(false);
                                    }

                                    textView = MailBindActivity.this.getCodeButton();
                                    if (textView != null) {
                                        textView.setBackgroundColor(ContextCompat.getColor(MailBindActivity.this, R.color.text_black3));
                                    }

                                    textView = MailBindActivity.this.getCodeButton();
                                    if (textView != null) {
                                        textView.setTextColor(ContextCompat.getColor(MailBindActivity.this, R.color.text_black1));
                                    }
                                }

                            }
                        };
                        // The timer is started only after it has been assigned to the field, so
                        // the timer != null checks in its callbacks pass from the first tick.
                        CountDownTimer countDownTimer = MailBindActivity.this.timer;

                        countDownTimer.start();
                    }

                }

                @Override
                public void onFail(int code, String message) {
                    // After the base handling, the button is re-enabled so the user can ask again.
                    // No countdown is started.
                    super.onFail(code, message);
                    TextView button = MailBindActivity.this.getCodeButton();

                    button.setEnabled(true);
                }
            }));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The switch has no default case, so other views get only the base class handling above.
        switch (view.getId()) {
            case R.id.bind_mail_btn:
                this.submitBind();
                break;
            case R.id.bind_mail_verify_code_btn:
                this.sendVerifyCode();
        }

    }

    @Override
    protected void onDestroy() {
        // Setting destroyed stops a late send-code reply from starting a new timer. Cancelling and
        // nulling timer stops any countdown that is already running.
        this.destroyed = true;
        if (this.timer != null) {
            CountDownTimer timer = this.timer;

            timer.cancel();
            this.timer = null;
        }

        super.onDestroy();
    }


    /**
     * Used by the network and timer callbacks to reach the code button.
     */
    public final TextView getCodeButton() {
        return this.codeButton;
    }

}
