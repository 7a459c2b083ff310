/*
 * Shows a share popup and carries out the chosen share: a WeChat web-page message to a chat or the
 * timeline, an in-app page for a QR invitation, or a Facebook link dialog. The constructor
 * registers the WeChat API and a Facebook callback manager, so the helper must be built with an
 * Activity and kept while shares are in progress, and the host activity must forward
 * onActivityResult here for Facebook results to reach facebookCallback. WeChat shares first
 * download the thumbnail image and are sent only once it decodes.
 */
package com.rensanix.loong.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easytools.util.ToastUtil;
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
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.ui.ProtocolActivity;
import com.rensanix.loong.widget.popup.SharePopupWindow;

public class ShareHelper {
    /**
     * Used both as a plain Context and cast to Activity, so it must be an Activity or the
     * constructor throws ClassCastException.
     */
    private Context context;
    private SharePopupWindow sharePopup;
    private IWXAPI wxApi;
    CallbackManager callbackManager;
    ShareDialog facebookShareDialog;

    public ShareHelper(Context context) {
        this.context = context;
        registerWeChat(context);
        callbackManager = CallbackManager.Factory.create();
        facebookShareDialog = new ShareDialog((Activity)this.context);
        facebookShareDialog.registerCallback(callbackManager, facebookCallback);
    }

    //按应用签名选择微信AppId
    private void registerWeChat(Context context) {
        // Picks which WeChat app id to create and register by comparing the signature string from
        // AppSignatureUtils with one fixed value; any other result uses the second id.
        String signature = AppSignatureUtils.getSignature(context);
        if(TextUtils.equals(signature,"57:4E:6D:BD:26:3A:E0:9E:47:38:00:02:F0:C1:75:40:33:C4:35:09")){
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID_SIGNED", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID_SIGNED");
        }else{
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    private void shareToFacebook(String url) {
        // Does nothing when the Facebook dialog cannot show link content, and also when the
        // context is not an Activity.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            if (this.context instanceof Activity) {
                ShareDialog.show((Activity) context, linkContent);
            }
        }
    }

    /**
     * Shows a localized toast for each Facebook outcome: sent, cancelled or failed.
     */
    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            onShareSuccess(result);
        }

        private void onShareSuccess(Sharer.Result result) {
            ToastUtil.show(context,context.getResources().getString(R.string.send_success));
        }

        @Override
        public void onCancel() {
            ToastUtil.show(context,context.getResources().getString(R.string.send_cancel));
        }

        @Override
        public void onError(FacebookException error) {
            ToastUtil.show(context,context.getResources().getString(R.string.send_failed));
        }
    };

    private void shareWeChatLink(final String title, final String url,final String description, String thumbImageUrl, final int shareType) {
        FileDownloader fileDownloader = new FileDownloader();
        // The fetch goes through RxSchedulers.ioToMainTransformer before subscribing; only
        // onSuccess builds and sends the message, so a failed fetch shares nothing.
        fileDownloader.fetchBytes(thumbImageUrl).compose(RxSchedulers.<byte[]>ioToMainTransformer()).subscribe(new HttpCallback<byte[]>(context,true) {
            @Override
            public void onSuccess(byte[] bytes) {
                handleBytes(bytes);
            }

            private void handleBytes(byte[] bytes) {
                // A thumbImageUrl that is no decodable image shares nothing. The scaled thumbnail
                // is a fixed 120x150 px, and the aspect ratio is not kept.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    return;
                }
                int width = 120;
                int height = 150;
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = url;
                WXMediaMessage wXMediaMessage = new WXMediaMessage(webpageObject);
                wXMediaMessage.title = title;
                wXMediaMessage.description = description;
                wXMediaMessage.setThumbImage(bitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "supplier";
                req.message = wXMediaMessage;
                // The popup position is passed straight through as the scene, so positions 0 and 1
                // must match the SDK's chat and timeline scene values.
                req.scene = shareType;
                wxApi.sendReq(req);
            }
        });
    }


    /**
     * orderId and activityId are appended without URL encoding; with language "en", orderId "12"
     * and activityId "3" the result ends in "?language=en&orderId=12&activityId=3".
     */
    public String buildEnvelopeUrl(String orderId ,String activityId) {
        String url = "https://shop.example/h5/envelope_code?" ;
        url = url + "language=" + AppPrefs.getLanguage() + "&orderId="+ orderId + "&activityId=" + activityId;
        return url;
    }
    public String buildActivityUrl(String orderId ,String activityId) {
        // Parameters are appended directly to AppConstants.registerUrl, so that value must already
        // end with "?" or "&" for the query to be well formed.
        String url = AppConstants.registerUrl ;
        url = url + "language=" + AppPrefs.getLanguage() + "&orderId="+ orderId + "&activityId=" + activityId;
        return url;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult so the callback manager can
        // dispatch Facebook dialog results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    public void showShareDialog(final String title, final String url, final String content, final String imgUrl, View parent, String orderId, String activityId, String activityTitle) {
        // Each call builds a new popup and replaces the reference to any earlier one.
        sharePopup = new SharePopupWindow((Activity)context ,activityTitle);
        sharePopup.setOnShareClickListener(new SharePopupWindow.OnShareClickListener() {
            @Override
            public void onClick(int position) {
                // Only the WeChat branch dismisses the popup; when WeChat is not installed a toast
                // is shown and the popup stays open.
                switch (position) {
                    case 0://微信好友
                    case 1://微信朋友圈
                        if(!AppSignatureUtils.isAppInstalled(context, AppSignatureUtils.getWeChatPackageName(context))){
                            ToastUtil.show(context,context.getResources().getString(R.string.wechat_uninstall_cannot_share));
                            return;
                        }
                        shareWeChatLink(title,url,content,imgUrl,position);
                        sharePopup.dismiss();
                        break;
                    case 2:
                        String envelopeUrl = buildEnvelopeUrl(orderId,activityId);
                        Bundle bundle = new Bundle();
                        bundle.putString("url",envelopeUrl);
                        // The bundle carries the envelope page URL, type "6" and a localized title
                        // to ProtocolActivity.
                        bundle.putString("type","6");
                        bundle.putString("title",context.getResources().getString(R.string.invitation_by_qr_share));
                        IntentUtil.startActivityWithBundle(context, ProtocolActivity.class,bundle);
                        break;
                    case 3:
                        // Shares only the url; title, content and image are not used on this path.
                        shareToFacebook(url);
                        break;
                    default:
                        break;
                }
            }
        });
        sharePopup.show(parent);
    }
}
