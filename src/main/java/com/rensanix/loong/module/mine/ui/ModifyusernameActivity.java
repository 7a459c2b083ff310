/*
 * Lets the user edit their user name, with the field prefilled from the cached "user_info" object.
 * Tapping submit closes the keyboard and calls submitNewName, which rejects an empty name and
 * otherwise sends it to the server. On success the cached object is updated and saved, a user info
 * event is posted on RxBus, and the activity returns result code 2 with the new name in the "name"
 * extra before it finishes.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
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
 *修改用户名
 */

public class ModifyusernameActivity extends BaseToolbarActivity{

    EditText nameEdit;
    Button submitButton;
    UserInfo userInfo;
    @Override
    protected int getLayout() {
        return R.layout.activity_modifyusername;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.change_user_name));
        // May be null. Every later use is guarded, so the screen still works, starting with an
        // empty field.
        userInfo = (UserInfo) PreferenceUtils.loadSerializable("user_info");
        nameEdit = findViewById(R.id.change_nick_et);
        submitButton = findViewById(R.id.change_nick_bt);
        if(userInfo != null){
            nameEdit.setText(userInfo.getUserName());
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              closeKeyboard();
              submitNewName();
            }
        });
    }

    /**
     * 提交新用户名
     */
    private void submitNewName() {
        // Declared final so the success callback uses the exact value that was submitted. Only an
        // empty string is rejected, so a name of only spaces is still sent.
        final String name = nameEdit.getText().toString();
        if(TextUtils.isEmpty(name)){
            ToastUtil.show(this,getString(R.string.input_nick_name));
            return;
        }
        // Bound to DESTROY. If the activity is destroyed before the reply arrives, the cache is
        // not updated and no result is set.
        MineApiClient.getInstance().updateProfile(null, name).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        // When present, the cached user info is updated and saved so later reads of
                        // "user_info" see the new name.
                        if(userInfo != null){
                            userInfo.setUserName(name);
                        }
                        // The event is posted after the in-memory name is updated but before the
                        // object is saved to preferences.
                        RxBus.getInstance().post(new UserInfoEvent(AppConstants.eventCodeFour));
                        if(userInfo != null){
                            PreferenceUtils.saveSerializable("user_info", userInfo);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("name",name);
                        // Callers read the new name from the "name" extra under result code 2.
                        setResult(2,intent);
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
