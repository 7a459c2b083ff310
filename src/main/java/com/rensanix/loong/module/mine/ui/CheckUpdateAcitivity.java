/*
 * Shows whether a newer app version exists and lets the user get it. initData reports device
 * details to the server, whose reply carries a VersionInfo. A status of 0 sets hasUpdate and
 * reveals the update button, with a text comparing the local and remote versions. Tapping the
 * button opens the store page when the app's signature equals one fixed value, and otherwise
 * starts DownloadService with the remote version and path.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easytools.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.helper.AppInfoUtils;
import com.rensanix.loong.module.mine.model.bean.VersionInfo;
import com.rensanix.loong.module.mine.service.DownloadService;
import com.rensanix.loong.utils.AppSignatureUtils;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.LocaleUtils;

import java.util.Locale;

/**
 * 检查更新
 */
public class CheckUpdateAcitivity extends BaseToolbarActivity {


    ImageView iconView;
    TextView tipView, updateView;
    VersionInfo versionInfo;
    /**
     * Set from the server reply; the update button stays hidden until this is true.
     */
    boolean hasUpdate = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_check_update;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle(getString(R.string.check_update));

        iconView = findViewById(R.id.check_update_iv);
        tipView = findViewById(R.id.check_update_tip_tv);
        updateView = findViewById(R.id.check_update_update_tv);

        updateView.setVisibility(View.GONE);
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CheckUpdateAcitivity.this, "check_new_version");
                String cerStr = AppSignatureUtils.getAppSignature(CheckUpdateAcitivity.this);
                //签名一致时跳转应用商店，否则直接下载安装包
                if (TextUtils.equals(cerStr, "57:4E:6D:BD:26:3A:E0:9E:47:38:00:02:F0:C1:75:40:33:C4:35:09")) {
                    AppSignatureUtils.openStorePage(CheckUpdateAcitivity.this, CheckUpdateAcitivity.this.getPackageName(), "com.android.vending");
                } else {
                    // versionInfo is read only here, and the button is visible only after a reply
                    // set it, so it is present by the time of a click.
                    startDownload(versionInfo.getVersion(), versionInfo.getPath());
                }
            }
        });
    }

    @Override
    public void initData() {
        //检查更新
        checkUpdate();
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        final String devId = DeviceUtils.getDeviceId(this);
        final String version = AppInfoUtils.getVersionName(this);
        // The first two entries of getScreenSize are sent as the two screen-size values.
        int[] screenPix = AppInfoUtils.getScreenSize(this);
        final Locale locale = LocaleUtils.getSystemLocale();
        // Sends the device id, app version, build id and model, MAC and IP addresses and the
        // system language; the reply's data is the version info for this install.
        MineApiClient.getInstance()
                .reportDevice(1, devId, "WAV", "android",
                        version, screenPix[0], screenPix[1], Build.ID,
                        Build.MODEL, AppInfoUtils.getMacAddress(),
                        AppInfoUtils.getIpAddress(), locale.getLanguage())
                .subscribe(new HttpCallback(this, false, false) {
                    public void onResponse(BaseResponse<VersionInfo> response) {
                        VersionInfo versionInfo = response.data;
                        CheckUpdateAcitivity.this.versionInfo = versionInfo;
                        // Status 0 means an update is available; any other value shows the
                        // no-update state.
                        hasUpdate = response.data.getStatus() == 0;
                        showUpdateState(versionInfo);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onResponse((BaseResponse) o);
                    }
                });
    }

    /**
     * 显示更新状态
     */
    private void showUpdateState(VersionInfo versionInfo) {
        String localVersion = AppInfoUtils.getVersionName(this);
        if (hasUpdate) {
            iconView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_mine_check_update));
            // With local version 1.2.0 and remote 1.3.0 the format string receives "V1.2.0" and
            // "V1.3.0".
            String tips = String.format(getResources().getString(R.string.check_update_tips), "V" + localVersion, "V" + versionInfo.getVersion());
            tipView.setText(tips);
            updateView.setVisibility(View.VISIBLE);
        } else {
            updateView.setVisibility(View.GONE);
            iconView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_mine_check_no));
            tipView.setText(getString(R.string.check_update_no_tips));

        }
    }

    /**
     * 开始下载
     */
    public void startDownload(String onlineVer, String url) {
        ToastUtil.show(this, this.getString(R.string.down_start));
        Intent intent = new Intent(this, DownloadService.class);
        // The version name and download URL travel to the service as intent extras under these
        // keys.
        intent.putExtra("service.intent.version_name", onlineVer);
        intent.putExtra("service.intent.download_url", url);
        startService(intent);
    }

}
