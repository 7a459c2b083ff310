package com.rensanix.loong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.rensanix.loong.AppConstants;
import com.rensanix.loong.module.login.api.LoginApiImpl;
import com.rensanix.loong.module.login.model.bean.WXBaseInfo;
import com.rensanix.loong.module.login.model.event.LoginEvent;
import com.rensanix.loong.utils.AppSignatureUtils;
import com.rensanix.loong.utils.RxBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.functions.Action1;

/**
 * The WeChat SDK hands the result of a login request (SendAuth) to this activity. The code is
 * traded for the openid, which is posted as LoginEvent(eventCodeFourteen, openid) for
 * LoginMainTabActivity (login) and AccountSaveActivity (bind); a refused or failed login posts an
 * empty id, which both show as login_failed.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    private String appId;
    private String appSecret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same app id choice as LoginMainTabActivity.createWxApi.
        if (TextUtils.equals(AppSignatureUtils.getSignature(this), "57:4E:6D:BD:26:3A:E0:9E:47:38:00:02:F0:C1:75:40:33:C4:35:09")) {
            appId = "YOUR_WECHAT_APP_ID_1";
            appSecret = "YOUR_WECHAT_APP_SECRET_1";
        } else {
            appId = "YOUR_WECHAT_APP_ID_2";
            appSecret = "YOUR_WECHAT_APP_SECRET_2";
        }
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share results also come here; only login results are handled.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                fetchOpenId(((SendAuth.Resp) resp).code);
            } else {
                postLoginEvent("");
            }
        }
        finish();
    }

    private void fetchOpenId(String code) {
        LoginApiImpl.getInstance().fetchWxAccessToken(appId, appSecret, code, "authorization_code")
                .subscribe(new Action1<WXBaseInfo>() {
                    @Override
                    public void call(WXBaseInfo info) {
                        postLoginEvent(info == null ? "" : info.getOpenid());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        postLoginEvent("");
                    }
                });
    }

    private static void postLoginEvent(String openId) {
        RxBus.getInstance().post(new LoginEvent(AppConstants.eventCodeFourteen, openId));
    }
}
