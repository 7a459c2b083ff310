/*
 * Offers two ways to reset a password. Tapping the phone row or the email row logs the matching
 * analytics event and opens ForgetPwdGetVerCodeActivity, passing the string "phone" or "email" as
 * its data.
 */
package com.rensanix.loong.module.login.ui;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.utils.IntentUtil;

/**
 * 忘记密码第一步
 */

public class ForgetPasswordActivity extends BaseToolbarActivity {
    @Override
    protected int getLayout() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.forget_pwd));
        findViewById(R.id.forget_pwd_by_phone_ll).setOnClickListener(this);
        findViewById(R.id.forget_pwd_by_email_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forget_pwd_by_phone_ll:
                MobclickAgent.onEvent(this,"Verify_by_SMS");
                // Both routes open the same activity and differ only in the event name and the
                // data string passed.
                IntentUtil.startActivityWithData(this, ForgetPwdGetVerCodeActivity.class, "phone");
                break;
            case R.id.forget_pwd_by_email_ll:
                MobclickAgent.onEvent(this,"Verify_by_Email");
                IntentUtil.startActivityWithData(this,ForgetPwdGetVerCodeActivity.class,"email");
                break;
        }
    }
}
