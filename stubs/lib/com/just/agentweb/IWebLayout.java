// Stand-in for AgentWeb (not served by any registry): only the members this app calls.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/** A layout of the app's own that holds the WebView AgentWeb drives. */
public interface IWebLayout {

    ViewGroup getLayout();

    WebView getWebView();
}
