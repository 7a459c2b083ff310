/*
 * Sets the payment password for the first time or changes an existing one. initView loads the
 * cached user info and picks the mode from its payment-password flag. A flag of 0 means setting
 * mode, where oldPwdEdit is hidden. submitPwd checks the fields in order and shows the first
 * problem as a toast, and changePayPwd sends the request with type 0 for setting or 1 for
 * changing. On success a user info event is posted, the keyboard is hidden and the screen closes.
 */
package com.rensanix.loong.module.mine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.bean.UserInfo;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;

/**
 * 交易密码
 */

public class ModifyPayPwdActivity extends BaseToolbarActivity implements View.OnClickListener {

    EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    Button submitButton;
    UserInfo userInfo;
    /**
     * true:设置密码
     * false:修该密码
     */
    boolean isSettingPwd = true;

    @Override
    protected int getLayout() {
        return R.layout.activity_modify_pay_pwd;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        oldPwdEdit = findViewById(R.id.modify_pay_pwd_et_new_password);
        newPwdEdit = findViewById(R.id.modify_pay_pwd_et_new_password_again);
        submitButton = findViewById(R.id.modify_pay_pwd_bt_submit);
        confirmPwdEdit = findViewById(R.id.modify_pay_pwd_et_new_password_confrim);
        submitButton.setOnClickListener(this);

        // The cached "user_info" object and its member object must be present. The flag read here
        // fixes the mode for the whole screen.
        userInfo = (UserInfo) PreferenceUtils.loadSerializable("user_info");
        if (userInfo.getMemberObj().getPaymentpwdFlag() == 0) {
            isSettingPwd = true;
            setTitle(getString(R.string.set_pay_pwd));
            oldPwdEdit.setVisibility(View.GONE);
        } else {
            isSettingPwd = false;
            setTitle(getString(R.string.change_pay_pwd));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.modify_pay_pwd_bt_submit:
                submitPwd();
                break;
        }
    }

    private void submitPwd() {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();
        // Default message. In change mode, an empty old password falls through every branch and
        // shows this text.
        String message = getString(R.string.old_pay_pwd_not_empty);
        // Setting mode needs newPwd and confirmPwd to be non-empty and equal. For example, "1234"
        // and "1243" show the mismatch message.
        if (isSettingPwd) {
            if (!TextUtils.isEmpty(newPwd)) {
                if (!TextUtils.isEmpty(confirmPwd)) {
                    if (TextUtils.equals(newPwd, confirmPwd)) {
                        // In setting mode the new password goes in the second argument, an empty
                        // string in the third and the confirmation last.
                        changePayPwd(0, newPwd, "", confirmPwd);
                        return;
                    } else {
                        message = getString(R.string.pwd_differ);
                    }
                } else {
                    message = getString(R.string.inptu_confirm_pwd);
                }
            } else {
                message = getString(R.string.input_pwd);
            }
        } else {
            // Change mode checks the old, new and confirmation fields in that order and reports
            // the first empty one. After that it checks that new and confirmation match.
            if (!TextUtils.isEmpty(oldPwd)) {
                if (!TextUtils.isEmpty(newPwd)) {
                    if (!TextUtils.isEmpty(confirmPwd)) {
                        if (TextUtils.equals(newPwd, confirmPwd)) {
                            // Change mode sends the old, new and confirmation values in that order
                            // with type 1.
                            changePayPwd(1, oldPwd, newPwd, confirmPwd);
                            return;
                        } else {
                            message = getString(R.string.pwd_differ);
                        }
                    } else {
                        message = getString(R.string.inptu_confirm_pwd);
                    }
                } else {
                    message = getString(R.string.input_new_pwd);
                }
            }
        }
        ToastUtil.show(this, message);
    }

    private void changePayPwd(int type, String oldPwd, String newPwd, String confirmPwd) {
        // type is sent as the string "0" or "1". The subscription ends when the activity is
        // destroyed.
        MineApiClient.getInstance().changePayPassword(type + "", oldPwd, newPwd, confirmPwd)
                .compose(this.<BaseResponse<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        // The success text reads the flag loaded in initView, so it matches the
                        // mode chosen there.
                        ToastUtil.show(ModifyPayPwdActivity.this, userInfo.getMemberObj().getPaymentpwdFlag() == 0 ?
                                ModifyPayPwdActivity.this.getString(R.string.set_pay_pwd_success) : ModifyPayPwdActivity.this.getString(R.string.change_pay_pwd_success));
                        RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeFour));
                        hintKbTwo();
                        ModifyPayPwdActivity.this.finish();
                    }
                });
    }
}
