/*
 * Lets the user set a first login password or change an existing one, then logs them out. initData
 * reads the stored user info and chooses the mode: a password status of "0" means first-time setup
 * with the old-password field hidden. submitPasswordChange validates the inputs and calls
 * changePassword with type 0 or 1. On success the token, login status and stored user info are
 * cleared, the login screen opens and refresh events are posted.
 */
package com.rensanix.loong.module.login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.appsflyer.AppsFlyerLib;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.mine.ui.AccountSaveActivity;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordActivity extends BaseToolbarActivity implements View.OnClickListener {
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    UserInfo userInfo;
    /**
     * Starts true, so when no user info is stored the first-time request is sent even though the
     * old-password field stays visible.
     */
    boolean settingFirstPassword = true;

    private void changePassword(int type, String old, String newP, String confirmP) {
        // The type goes to the server as a string, "0" or "1".
        MineApiClient.getInstance().changePassword(type + "", old, newP, confirmP)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        // userInfo was loaded before the change, so a status of "0" here means
                        // this request set the first password. That is reported as a completed
                        // registration.
                        if (userInfo != null && TextUtils.equals(userInfo.getPasswordStatus(), "0")) {
                            reportRegistrationComplete();
                        }
                        ToastUtil.toast(ModifyPasswordActivity.this, data.message);
                        // The token, login status and saved user info are all cleared, so the user
                        // must sign in again with the new password.
                        PreferenceUtils.putPreference("token", (Object) "");
                        PreferenceUtils.putPreferenceInFile("login_status_sp", "login_status", 0);
                        Log.i("login_status", "onSuccess: logout");
                        PreferenceUtils.saveSerializable("user_info", null);
                        IntentUtil.startActivity(ModifyPasswordActivity.this, LoginMainTabActivity.class);
                        // Any open AccountSaveActivity instance is closed along with this screen,
                        // so going back does not return to account pages that need the old
                        // session.
                        App.getInstance().finishActivitiesOf(AccountSaveActivity.class);
                        finish();
                        RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeTen));
                        RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeFive));
                    }
                });
    }

    /**
     * submit and request setting pwd
     */
    private void submitPasswordChange() {
        String newP = newPasswordInput.getText().toString();
        String confirm = confirmPasswordInput.getText().toString();
        String old = oldPasswordInput.getText().toString();
        // The old password is required only when changing an existing password.
        if (!settingFirstPassword && TextUtils.isEmpty(old)) {
            ToastUtil.toast(this, getString(R.string.input_old_pwd));
            return;
        }
        if (TextUtils.isEmpty(newP)) {
            ToastUtil.toast(this, getString(R.string.input_new_pwd));
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            ToastUtil.toast(this, getString(R.string.inptu_confirm_pwd));
            return;
        }
        if (!TextUtils.equals(newP, confirm)) {
            ToastUtil.toast(this, getString(R.string.pwd_differ));
            return;
        }

        if (!isPasswordValid(newP)) {
            ToastUtil.toast(this, getString(R.string.pwd_format_error));
            return;
        }

        // For type 0 the new password goes in the second argument and the third is empty. For type
        // 1 the order is old, new, then confirm.
        if (settingFirstPassword) {
            //first time to set pwd
            changePassword(0, newP, "", confirm);
        } else {
            changePassword(1, old, newP, confirm);
        }

    }

    public void reportRegistrationComplete() {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_registration_method", "regist_success");
        AppsFlyerLib.getInstance().trackEvent(this, "af_complete_registration", eventValue);
    }

    /**
     * verify password format is right
     */
    public boolean isPasswordValid(String password) {
        return password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,14}$");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_input_old_password;
    }

    @Override
    public void initData() {
        userInfo = (UserInfo) PreferenceUtils.loadSerializable("user_info");
        if (userInfo != null) {
            if (TextUtils.equals(userInfo.getPasswordStatus(), "0")) {
                settingFirstPassword = true;
                setTitle(getString(R.string.set_login_pwd));
                oldPasswordInput.setVisibility(View.GONE);
            } else {
                settingFirstPassword = false;
                oldPasswordInput.setVisibility(View.VISIBLE);
                setTitle(getString(R.string.change_login_pwd));
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        oldPasswordInput = findViewById(R.id.change_pwd_et_old_pwd);
        newPasswordInput = findViewById(R.id.change_pwd_et_new_password);
        confirmPasswordInput = findViewById(R.id.change_pwd_et_new_password_again);
        findViewById(R.id.change_pwd_bt_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first. The submit button is the only id handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.change_pwd_bt_submit:
                submitPasswordChange();
                break;
        }
    }

}
