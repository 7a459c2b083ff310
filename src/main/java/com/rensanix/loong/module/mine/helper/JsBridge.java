/*
 * Exposes methods that a web page can call through @JavascriptInterface. back closes the hosting
 * activity, and the other calls wrap their argument in a Message for the supplied Handler, which
 * handles it on its own thread. The context must be an Activity for back to work.
 */
package com.rensanix.loong.module.mine.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.rensanix.loong.module.mine.model.bean.ShareBean;

public class JsBridge {
    private Context context;
    private Handler handler;

    public JsBridge(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @JavascriptInterface
    public void back() {
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public void addCat(String userId) {
        // WebView calls these methods off the UI thread, so the work is handed to the handler
        // instead of being done here.
        Message message = new Message();
        message.obj = userId;
        message.what = 0;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void goodView(String userId) {
        Message message = new Message();
        message.obj = userId;
        message.what = 1;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void share(String userId) {
        ShareBean shareBean = new ShareBean();
        shareBean.setUserId(userId);
        Message message = new Message();
        message.obj = shareBean;
        // Uses what 0 like addCat, so the handler tells the two apart by whether obj is a String
        // or a ShareBean.
        message.what = 0;
        handler.sendMessage(message);
    }
}
