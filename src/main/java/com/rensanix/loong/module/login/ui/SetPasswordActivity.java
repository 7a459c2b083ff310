/*
 * Second registration step: takes a password typed twice, checks it locally and registers the
 * account by sending it with the certificate received from RegisterActivity. On success it records
 * a completed-registration event with AppsFlyer and shows a RegisterFinishDialog. Confirming that
 * dialog stores a login status of 1, finishes the registration, login and main screens, and opens
 * a new MainActivity. The tips text also carries a clickable span that opens the protocol page.
 */
package com.rensanix.loong.module.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.login.api.LoginApiImpl;
import com.rensanix.loong.module.mine.helper.MaskedPasswordMethod;
import com.rensanix.loong.module.mine.ui.ProtocolActivity;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.widget.dialog.RegisterFinishDialog;

import java.util.HashMap;
import java.util.Map;

//设置密码界面
public class SetPasswordActivity extends BaseToolbarActivity {
    private EditText passwordEdit,confirmPasswordEdit;
    private TextView tipsView;
    private CheckBox passwordCheckBox,confirmCheckBox;
    private RegisterFinishDialog successDialog;
    /**
     * Read from the "para1" extra in initView; stays null if the activity was started without
     * extras.
     */
    private String certificate;

    @Override
    protected int getLayout() {
        return R.layout.activity_set_password;
    }

    @Override
    public void initData() {
        String textTip = tipsView.getText().toString();
        // LinkMovementMethod is what lets the ClickableSpan below react to taps.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder(textTip);
        // The span covers the text from the first 《 to the end, so the tips string must contain
        // that character; otherwise indexOf returns -1 as the start.
        builder.setSpan(new ProtocolSpan(), textTip.indexOf("《"), textTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsView.setText(builder);

        // Both fields start masked with MaskedPasswordMethod. The check boxes below swap in
        // platform methods, so once a box has been unchecked its field uses
        // PasswordTransformationMethod instead.
        passwordEdit.setTransformationMethod(new MaskedPasswordMethod());
        confirmPasswordEdit.setTransformationMethod(new MaskedPasswordMethod());
        passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (passwordCheckBox.isChecked()) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Places the cursor after the last character once the display mode has changed.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
        confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (confirmCheckBox.isChecked()) {
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().length());
            }
        });
        // Created once here and reused by submitPassword, so initData must run before a
        // registration reply can arrive.
        successDialog = new RegisterFinishDialog(this);
        successDialog.setListener(new RegisterFinishDialog.OnFinishListener() {
            @Override
            public void onFinish() {
                // The login status is saved before any screen is closed. The dialog then finishes
                // every RegisterActivity, this activity, the login tab and any running
                // MainActivity, and only after that starts a new MainActivity.
                PreferenceUtils.putPreferenceInFile("login_status_sp", "login_status", 1);
                successDialog.dismiss();
                App.getInstance().finishActivitiesOf(RegisterActivity.class);
                SetPasswordActivity.this.finish();
                App.getInstance().finishActivitiesOf(LoginMainTabActivity.class);
                App.getInstance().finishActivitiesOf(MainActivity.class);
                startActivity(new Intent(SetPasswordActivity.this, MainActivity.class));
            }
        });
    }

    private void readCertificate() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            certificate = bundle.getString("para1");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.set_pwd));
        readCertificate();
        passwordEdit = findViewById(R.id.regist_pwd_et);
        confirmPasswordEdit = findViewById(R.id.regist_confrim_pwd_et);
        passwordCheckBox = findViewById(R.id.regist_pwd_cb);
        confirmCheckBox = findViewById(R.id.regist_confrim_pwd_cb);
        findViewById(R.id.regist_reg_bt).setOnClickListener(this);
        tipsView = findViewById(R.id.regist_tips_tv);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.regist_reg_bt:
                submitPassword();
                break;
        }
    }

    private void submitPassword() {
        String password = passwordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // Checks run in order and stop at the first failure: empty password, empty confirmation,
        // mismatch, then length.
        if (TextUtils.isEmpty(password)){
            ToastUtil.show(this,getString(R.string.input_pwd));
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)){
            ToastUtil.show(this,getString(R.string.inptu_confirm_pwd));
            return;
        }
        if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
            ToastUtil.show(this,getString(R.string.pwd_differ));
            return;
        }
        // Length must be 6 to 14 characters inclusive: "abc123" (6) passes, while "abc12" (5) and
        // any 15-character password fail. Only password is measured, which is enough because it
        // already equals the confirmation.
        if(password.length() < 6 || password.length() > 14){
            ToastUtil.show(this,getString(R.string.input_pwd_length_not_enough));
            return;
        }
        // Both copies of the password are sent with the certificate, and the call is dropped if
        // the activity is destroyed first.
        LoginApiImpl.getInstance().
                mobileRegister(certificate,password,confirmPassword)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback(SetPasswordActivity.this) {
                    @Override
                    public void onSuccess(Object tBaseResponse) {
                        handleResponse((BaseResponse<String>) tBaseResponse);
                    }

                    public void handleResponse(BaseResponse<String> response) {
                        // Tracking happens only on a successful reply, before the finish dialog is
                        // shown.
                        trackRegistrationSuccess();
                        successDialog.show();
                    }
                });
    }
    public void trackRegistrationSuccess(){
        // Sends AppsFlyer's complete-registration event with "regist_success" as the registration
        // method value.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.REGSITRATION_METHOD, "regist_success");
        AppsFlyerLib.getInstance().trackEvent(this, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
    }
    private class ProtocolSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            IntentUtil.startActivityWithBundle(SetPasswordActivity.this, ProtocolActivity.class, bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set and super is not called, so the link is drawn in royal blue
            // without ClickableSpan's default underline.
            ds.setColor(getResources().getColor(R.color.royalblue));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
