/*
 * Settings screen showing the cache size, with confirmed cache clearing, links to about, update
 * check, language and the service agreement, and a logout shown only when logged in. Logout posts
 * a client-id event, starts the logout request and deletes all local cart rows. On success it
 * clears the token, login status, saved user and badge, posts refresh events and finishes. The
 * logout view is made unclickable during the request and made clickable again on failure.
 */
package com.rensanix.loong.module.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.App;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.tools.CacheManager;
import com.rensanix.loong.widget.dialog.CallPhoneDialog;

import me.leolin.shortcutbadger.ShortcutBadger;

public class SetActivity extends BaseToolbarActivity implements View.OnClickListener {
    TextView logoutView;
    TextView cacheSizeView;
    RelativeLayout clearCacheLayout;
    LinearLayout languageLayout;

    /**
     * 退出登录
     */
    private void requestLogout() {
        MineApiClient.getInstance().logout()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback<BaseResponse<String>>(this, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Clears every stored part of the session: token, login flag, serialized
                        // user and badge count.
                        PreferenceUtils.putPreference("token", (Object) "");
                        PreferenceUtils.putPreferenceInFile("login_status_sp", "login_status", 0);
                        PreferenceUtils.saveSerializable("user_info", null);
                        PreferenceUtils.putPreference("badge", 0);
                        // Sets the launcher icon badge to 0 to match the stored badge.
                        ShortcutBadger.applyCount(SetActivity.this, 0);
                        // Tells listeners on RxBus to refresh ongoing orders and user info now
                        // that the user is logged out.
                        RxBus.getInstance().post(new OrderRefresh(AppConstants.ONGOING_ORDER_NOTIFY));
                        RxBus.getInstance().post(new UserInfoEvent(AppConstants.TYPE_5));
                        finish();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);
                        // Makes the logout view clickable again so the user can retry.
                        logoutView.setClickable(true);
                    }
                });
    }

    private void clearCache() {
        // Size is refreshed first, and any exception from getCacheSize is printed and ignored so
        // clearing still runs.
        try {
            cacheSizeView.setText(CacheManager.getInstance().getCacheSize());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CacheManager.getInstance().clearImageCache()) {
            ToastUtil.show(this, getString(R.string.clear_disk_success));
            // Shows a fixed "0.0MB" after a successful clear instead of measuring the size again.
            cacheSizeView.setText("0.0MB");
        } else {
            ToastUtil.show(this, getString(R.string.clear_disk_failed));
        }
    }

    /**
     * The logout request runs asynchronously, so the cart rows are deleted straight away whether
     * or not the server logout later succeeds.
     */
    public void resetSession() {
        RxBus.getInstance().post(new UserInfoEvent(AppConstants.TYPE_BINDCLIENTID));
        requestLogout();
        App.getInstance().getDaoSession().getShopCarGoodsInfoDao().deleteAll();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_set;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.settings));
        clearCacheLayout = findViewById(R.id.setting_clear_rl);
        cacheSizeView = findViewById(R.id.setting_memory_tv);
        logoutView = findViewById(R.id.setting_logout);
        languageLayout = findViewById(R.id.setting_ll_change_language);
        clearCacheLayout.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        findViewById(R.id.setting_about_tv).setOnClickListener(this);//关于
        findViewById(R.id.setting_specification).setOnClickListener(this);//服务协议
        findViewById(R.id.setting_check_update_tv).setOnClickListener(this);//检查新版本

        try {
            cacheSizeView.setText(CacheManager.getInstance().getCacheSize());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hidden when not logged in, so logout is only offered with an active session.
        logoutView.setVisibility(AppPrefs.isLoggedIn() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Class target;
        switch (v.getId()) {
            case R.id.setting_about_tv:
                target = AboutActivity.class;
                IntentUtil.startActivity(this, target);
                break;
            case R.id.setting_check_update_tv:
                target = CheckUpdateAcitivity.class;
                IntentUtil.startActivity(this, target);
                break;
            case R.id.setting_clear_rl: {
                // Cache is cleared only from the confirm button; cancel just closes the dialog.
                final CallPhoneDialog dialog = new CallPhoneDialog(this);
                dialog.show();
                dialog.setHint(getResources().getString(R.string.clear_cache));
                dialog.setRightButton(getResources().getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCache();
                        dialog.dismiss();
                    }
                });

                dialog.setLeftButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            break;
            case R.id.setting_ll_change_language:
                target = LanguageActivity.class;
                IntentUtil.startActivity(this, target);
                break;
            case R.id.setting_logout:
                // The view is made unclickable after the request starts, which blocks repeat taps
                // until a failure makes it clickable again or a success finishes the screen.
                resetSession();
                MobclickAgent.onEvent(this, "logout");
                logoutView.setClickable(false);
                break;
            case R.id.setting_specification: {//用户协议
                Bundle bundle = new Bundle();
                // ProtocolActivity gets its document type as a "type" entry in the bundle.
                bundle.putString("type", "1");
                IntentUtil.startActivityWithBundle(this, ProtocolActivity.class, bundle);
            }
            break;
        }
    }
}
