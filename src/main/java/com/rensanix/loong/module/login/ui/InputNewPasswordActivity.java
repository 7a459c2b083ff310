/*
 * Second step of a password reset. It reads the certificate passed by the code-check screen and
 * lets the user show or hide each password field. It checks the new password's format and that
 * both entries match, then submits both with the certificate. On success it shows the server's
 * message and closes the earlier reset screens and itself.
 */
package com.rensanix.loong.module.login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.login.api.LoginApiImpl;

/**
 * 忘记密码
 */
public class InputNewPasswordActivity extends BaseToolbarActivity {
    private EditText newPwdEt;
    /**
     * 输入确认密码
     */
    private EditText confirmPwdEt;
    private CheckBox showPwdCb;
    private CheckBox showConfirmPwdCb;
    /**
     * Comes from the previous screen's "para1" extra and is sent unchanged with the reset request.
     */
    private String certificate;

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // handleEvent uses the checkboxes found in initView, so initView must have run before
        // this.
        certificate = bundle.getString("para1");
        // 字符隐藏、显示
        handleEvent();
    }

    private void handleEvent() {
        showPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows plain text; unchecked masks the characters again.
                if (showPwdCb.isChecked()) {
                    newPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the display mode changes.
                newPwdEt.setSelection(newPwdEt.getText().length());
            }
        });

        showConfirmPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (showConfirmPwdCb.isChecked()) {
                    confirmPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirmPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                confirmPwdEt.setSelection(confirmPwdEt.getText().length());
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_input_new_password;
    }

    @Override protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.set_pwd));
        newPwdEt = findViewById(R.id.new_pwd_et);
        confirmPwdEt = findViewById(R.id.new_pwd_confrim_et);
        showPwdCb = findViewById(R.id.new_pwd_cb);
        showConfirmPwdCb = findViewById(R.id.new_pwd_confrim_cb);

        findViewById(R.id.new_pwd_confrim_bt).setOnClickListener(this);
    }

    /**
     * 6~14位，数字+字母
     */
    public boolean isValidPassword(String password) {
        // Allows only 6 to 14 letters or digits, and not all digits or all letters. So "abc123"
        // passes, while "123456", "abcdef", "abc_12" and any 15-character string fail.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,14}$";
        return password.matches(regex);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.new_pwd_confrim_bt:
                submitNewPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 确认重置密码
     */
    private void submitNewPassword() {
        String password = newPwdEt.getText().toString();
        String confirmPwd = confirmPwdEt.getText().toString();
        // The first failing check shows its message and stops. The confirm field needs no format
        // check of its own, since it must equal the validated password.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, getString(R.string.input_new_pwd));
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.show(this, getString(R.string.input_new_pwd_again));
        } else if (!isValidPassword(password)) {
            ToastUtil.show(this, getString(R.string.pwd_format_error));
        } else if (!newPwdEt.getText().toString().equals(confirmPwdEt.getText().toString())) {        // 两次密码不一致
            ToastUtil.show(this, getString(R.string.pwd_differ));
        } else {
            // Sends the certificate together with both password entries.
            LoginApiImpl.getInstance().resetPassword(certificate, password, confirmPwd)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                        @Override
                        public void onSuccess(BaseResponse<String> data) {
                            ToastUtil.show(InputNewPasswordActivity.this, data.message);
                            // Finishing the earlier reset screens means going back after a reset
                            // does not return into the flow.
                            App.getInstance().finishActivitiesOf(ForgetPasswordActivity.class);
                            App.getInstance().finishActivitiesOf(ForgetPwdGetVerCodeActivity.class);
                            finish();
                        }
                    });
        }
    }
}
