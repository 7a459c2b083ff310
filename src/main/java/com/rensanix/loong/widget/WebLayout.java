/*
 * Supplies AgentWeb with a prebuilt layout and its WebView. The constructor inflates the layout
 * once without a parent and looks up the WebView. Both getters return those same instances on
 * every call.
 */
package com.rensanix.loong.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.just.agentweb.IWebLayout;
import com.rensanix.loong.R;

public class WebLayout implements IWebLayout {

  private final LinearLayout layout;
  private WebView webView = null;

  public WebLayout(Activity activity){
    layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_base_web, null);
    webView = layout.findViewById(R.id.webView);
  }

  @Override public ViewGroup getLayout() {
    return this.layout;
  }

  @Override public WebView getWebView() {
    return this.webView;
  }


}
