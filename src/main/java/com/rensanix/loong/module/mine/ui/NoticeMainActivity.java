package com.rensanix.loong.module.mine.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.dialog.CustomDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class NoticeMainActivity extends BaseToolbarActivity {

    private CustomDialog dialog;
    private TextView badgeView;

    private void startActivityWithLogin(Class<?> activity, String pageType) {
        if (AppPrefs.isLoggedIn()) {
            IntentUtil.
                    startActivityWithData(this, activity, pageType);
        } else {
            IntentUtil.startActivity(this, LoginMainTabActivity.class);
        }
    }

    private void subscribeUserInfoEvent() {
        Disposable disposable = (RxBus.getInstance().observe(UserInfoEvent.class).
                subscribe(new Consumer<UserInfoEvent>() {
                    @Override
                    public void accept(UserInfoEvent userInfoEvent) {
                        if (userInfoEvent.getType() == 43) { //读完一条更新
                            loadUnreadCount();
                        }

                    }
                }));
        mCompositeDisposable.add(disposable);
    }

    private void showMarkReadDialog() {
        if (dialog == null)
            dialog = new CustomDialog(this);
        dialog.show();
        dialog.hideHint();
        dialog.setContent(getString(R.string.notify_mark_read));
        dialog.setRightButtonTextColor(ContextCompat.getColor(this, R.color.blue_color));
        dialog.setLeftButtonTextColor(ContextCompat.getColor(this, R.color.blue_color));
        dialog.setLeftButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getString(R.string.confrim), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markAllRead();
                dialog.dismiss();
            }
        });
    }


    private void markAllRead() {
        MineApiClient.getInstance().readAllMessages("waimaiNotifyType")
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        ToastUtil.show(App.getInstance(), response.message);
                        badgeView.setVisibility(View.GONE);
                    }

                });

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_notice_main;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getResources().getString(R.string.notification));
        showForwardView(getString(R.string.mark_all_read), true);
        showForwardView(R.mipmap.icon_mark_read, true);
        setRefreshEnable(false);
        badgeView = findViewById(R.id.tv_msg_num);
        loadUnreadCount();
        subscribeUserInfoEvent();
    }

    public void loadUnreadCount() {
        MineApiClient.getInstance().getUnreadMessageCount("waimaiNotifyType", "Android")
                .subscribe(new HttpCallback<BaseResponse<String>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        if (!TextUtils.isEmpty(response.data) && Integer.parseInt(response.data) > 0) {
                            badgeView.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(response.data) < 100)
                                badgeView.setText(response.data);
                            else badgeView.setText("99+");
                        } else {
                            badgeView.setVisibility(View.GONE);
                        }


                    }
                });
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.rl_notice_new_activity:
                startActivityWithLogin(NoticeActivity.class, "1001");
                break;
            case R.id.rl_notice_system_messages:
                startActivityWithLogin(NoticeActivity.class, "1002");
                break;
        }
    }

    @Override
    protected void onForward(View view) {
        super.onForward(view);
        showMarkReadDialog();
    }
}
