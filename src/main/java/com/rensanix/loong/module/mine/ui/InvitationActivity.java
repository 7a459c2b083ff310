/*
 * Hosts a web invite page and shares the user's invitation link to WeChat, a QR page or Facebook.
 * The page URL is built from a stored cookie and the language preference. A JsBridge exposed to
 * the page as "android" receives shareHandler, and a message with what 0 carrying a ShareBean
 * stores it and fetches prize details, after which the share popup opens. WeChat sharing downloads
 * the prize picture on a worker thread and sends it through an IWXAPI registered under an app id
 * chosen by the signing certificate. Facebook share results come back through callbackManager,
 * which onActivityResult feeds.
 */
package com.rensanix.loong.module.mine.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.base.BaseWebActivity;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.helper.JsBridge;
import com.rensanix.loong.module.mine.model.bean.InvitationBean;
import com.rensanix.loong.module.mine.model.bean.ShareBean;
import com.rensanix.loong.utils.AppSignatureUtils;
import com.rensanix.loong.utils.BitmapUtil;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.utils.ThreadPoolManager;
import com.rensanix.loong.widget.popup.SharePopupWindow;

import com.easytools.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;

public class InvitationActivity extends BaseWebActivity {


    /**
     * Created during activity construction, so it uses the main looper. Message what 0 carries a
     * ShareBean and triggers loadInvitation; other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler shareHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    shareBean = (ShareBean) msg.obj;
                    loadInvitation();
                    break;
                }
            }
        }
    };
    /**
     * Shown only after loadInvitation succeeds, and anchored at mLinearLayout.
     */
    private SharePopupWindow shareMenu;
    private InvitationBean invitationBean;

    /**
     * Set by shareHandler. Its user id goes into every invitation link built below.
     */
    ShareBean shareBean;
    private IWXAPI wxApi;

    CallbackManager callbackManager;
    ShareDialog shareDialog;

    /**
     * Registered with shareDialog in initView; it toasts success, cancel or failure of a Facebook
     * share.
     */
    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            ToastUtil.show(InvitationActivity.this, getString(R.string.send_success));
        }

        @Override
        public void onCancel() {
            ToastUtil.show(InvitationActivity.this, getString(R.string.send_cancel));
        }

        @Override
        public void onError(FacebookException error) {
            ToastUtil.show(InvitationActivity.this, getString(R.string.send_failed));
        }
    };

    /**
     * Compares the running app's SHA-1 signing fingerprint with a fixed value and creates and
     * registers wxApi with one of two app ids. Creation and registration always use the same id.
     */
    private void registerWxApp() {
        if (TextUtils.equals(AppSignatureUtils.getSignatureSha1(this), "57:4E:6D:BD:26:3A:E0:9E:47:38:00:02:F0:C1:75:40:33:C4:35:09")) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_A", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID_A");
        } else {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_B", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID_B");
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Stores the returned invitation data, then opens the share popup. The popup therefore appears
     * only once both shareBean and invitationBean have been set through the handler.
     */
    public void loadInvitation() {
        MineApiClient.getInstance()
                .selectInvitePrize()
                .subscribe(new HttpCallback<BaseResponse<InvitationBean>>(this, false, true) {
                    @Override
                    public void onSuccess(BaseResponse<InvitationBean> response) {
                        invitationBean = response.data;
                        shareMenu.show(mLinearLayout);
                    }
                });
    }

    @Override
    public void initView() {

        // callbackManager must exist before shareDialog registers with it, and onActivityResult
        // passes results to it.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, facebookCallback);

        setTitle(getString(R.string.invite_prize));


        // Read once here and captured by the share-link listener below, so later preference
        // changes do not reach it.
        String language = PreferenceUtils.getStringPreference("language");


        // The page calls this object as "android"; it is handed shareHandler so share data reaches
        // the main thread.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new JsBridge(InvitationActivity.this, shareHandler));

        shareMenu = new SharePopupWindow(this);
        shareMenu.setOnShareClickListener(new SharePopupWindow.OnShareClickListener() {
            @Override
            public void onClick(int type) {
                switch (type) {
                    // Types 0 and 1 take the same path and are passed on as the WeChat scene,
                    // matching the SDK's session and timeline values.
                    case 0:
                    case 1:
                        // Returning here leaves the popup open, because the dismiss at the end is
                        // skipped.
                        if (!AppSignatureUtils.isWeChatInstalled(InvitationActivity.this, AppSignatureUtils.getWxApi(InvitationActivity.this))) {
                            ToastUtil.show(InvitationActivity.this, getString(R.string.wechat_uninstall_cannot_share));
                            return;
                        }
                        Drawable iconDrawable = getResources()
                                .getDrawable(R.mipmap.share_icon);

                        Bitmap bitmap = BitmapUtil.drawableToBitmap(iconDrawable);

                        // Without both beans, nothing is shared and the popup is simply dismissed.
                        if (shareBean == null || invitationBean == null) {
                            break;
                        }

                        String title = invitationBean.getShareTile();
                        String appName = getResources().getString(R.string.app_name);
                        String desc = invitationBean.getShareDesc();
                        // For example, user id 42 with language "en" yields
                        // ...invitation_register?userID=42&language=en.
                        String link = "https://app.example/h5/invitation_register?userID="
                                + shareBean.getUserId() + "&language=" + language;

                        // The picture URL is downloaded off the main thread and used as the WeChat
                        // thumbnail.
                        shareRemoteImage(invitationBean.getSharePicture(), title, link, desc, type);
                        break;
                    case 2:
                        Bundle bundle = new Bundle();
                        // The QR page takes its language from AppPrefs.getLanguage rather than the
                        // "language" preference. It opens in ProtocolActivity with type "3".
                        bundle.putString("url", "https://app.example/h5/invite_code?language=" + AppPrefs.getLanguage() + "&userID=" + shareBean.getUserId());
                        bundle.putString("type", "3");
                        bundle.putString("title", getString(R.string.invitation_by_qr));
                        IntentUtil.startActivityWithBundle(InvitationActivity.this, ProtocolActivity.class, bundle);
                        break;
                    case 3:

                        // Only when Facebook can show link content; otherwise nothing happens and
                        // the popup just closes.
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            String shareLink = "https://app.example/h5/invitation_register?userID=" + shareBean.getUserId() + "&language=" + language;
                            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse(shareLink)).build();
                            ShareDialog.show(InvitationActivity.this, shareContent);
                        }

                        break;
                    default:
                        break;
                }
                // Reached by every type except the missing-WeChat return above.
                shareMenu.dismiss();
            }
        });

        shareMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the window alpha to fully opaque when the popup closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        registerWxApp();

    }

    /**
     * Wraps the link in a WXWebpageObject with title, description and thumbnail, tags the request
     * "supplier" and sends it to the given scene. shareRemoteImage calls it from a worker thread.
     */
    public void shareToWeChat(String title, String webpageUrl, String desc, Bitmap thumb, int scene) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        Bitmap thumbBmp = thumb;
        msg.setThumbImage(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "supplier";
        req.message = msg;
        req.scene = scene;

        wxApi.sendReq(req);
    }

    /**
     * Posts the job to ThreadPoolManager's medium queue with the argument 10. The job downloads
     * and decodes the image, and an undecodable image ends it silently. The image is then scaled
     * to exactly 120x150, stretching other aspect ratios, and the original is recycled before
     * sharing. An IOException is only printed, so the user sees no feedback.
     */
    public void shareRemoteImage(String url, String title, String webpageUrl, String desc, int scene) {
        ThreadPoolManager.getInstance().postMediumTask(new Runnable() {
            @Override
            public void run() {
                try {
                    URL imageUrl = new URL(url);
                    InputStream is = imageUrl.openStream();
                    Bitmap bmp = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bmp == null) {
                        return;
                    }
                    Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 150, true);
                    bmp.recycle();
                    shareToWeChat(title, webpageUrl, desc, thumb, scene);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, Facebook share results would not reach facebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getUrl() {
        String cookies = "";
        // The loop leaves only the last string iterated; with several cookies, which one is kept
        // depends on the HashSet's iteration order.
        HashSet<String> set = (HashSet<String>) getSharedPreferences("config", Context.MODE_PRIVATE).getStringSet("cookie", null);
        if (set != null) {
            for (String str : set) {
                cookies = str;
            }
        }
        String language = PreferenceUtils.getStringPreference("language");
        StringBuilder stringBuilder = new StringBuilder();
        // Removing semicolons turns a cookie into a query pair. For example, "sid=abc;" with
        // language "en" gives ...invite_a_prize?sid=abc&language=en, and no cookie gives
        // "?&language=en".
        cookies = cookies.replace(";", "");
        stringBuilder.append("https://app.example/h5/invite_a_prize").append("?").append(cookies).append("&");
        stringBuilder.append("language=").append(language);
        return stringBuilder.toString();
    }

    @Override
    public void onClickBack() {
        // Back closes the screen directly.
        finish();
    }
}
