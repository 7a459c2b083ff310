/*
 * Turns each intent the WeChat SDK delivers into a callback. onCreate and onNewIntent both pass
 * the current intent to handleIntent with this activity as the handler, and the SDK then calls
 * onReq or onResp. onResp posts at most one bus event and always closes the screen. wxApi is built
 * in onCreate, so onNewIntent relies on onCreate having run first.
 */
package com.rensanix.loong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.rensanix.loong.AppConstants;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.AppSignatureUtils;
import com.rensanix.loong.utils.RxBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat SDK hands the result of a pay request to this activity. Success posts OrderRefresh
 * with eventCodeSeven, anything else eventCodeTwentyOne, as BasePayActivity.paySuccess/payFail do.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Built once per activity instance, and used again for every later intent that reaches this
     * same instance.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same app id choice as BasePayActivity.initPermission.
        String signature = AppSignatureUtils.getAppSignature(this);
        if (TextUtils.equals(signature, "57:4E:6D:BD:26:3A:E0:9E:47:38:00:02:F0:C1:75:40:33:C4:35:09")) {
            // The third argument is the SDK's signature-check flag. Only the app id differs
            // between the two branches.
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_ESHOP_APP_ID", true);
        } else {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes a later getIntent return this intent rather than the one the activity was first
        // created with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A response of any other type posts nothing, but the screen still finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeSeven));
            } else {
                RxBus.getInstance().post(new OrderRefresh(AppConstants.eventCodeTwentyOne));
            }
        }
        // Runs for every response, so this screen only passes the result on and never stays open.
        finish();
    }
}
