// Stand-in for AgentWeb (not served by any registry): only the members this app calls.
package com.just.agentweb;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Passes the page events on to the app's WebViewClient. It shows the main-frame error view on a
 * main-frame error and, when unknown URLs are intercepted, loads only web schemes (other apps
 * are not opened).
 */
public class DefaultWebClient extends WebViewClient {

    /** How links to other apps are opened. */
    public enum OpenOtherPageWays {
        ASK
    }

    private final WebViewClient delegate;
    private final boolean interceptUnknownUrl;
    private final Runnable showErrorView;

    DefaultWebClient(WebViewClient delegate, boolean interceptUnknownUrl, Runnable showErrorView) {
        this.delegate = delegate != null ? delegate : new WebViewClient();
        this.interceptUnknownUrl = interceptUnknownUrl;
        this.showErrorView = showErrorView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if (interceptUnknownUrl && !("http".equals(scheme) || "https".equals(scheme))) {
            return true;
        }
        return delegate.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            showErrorView.run();
        }
        delegate.onReceivedError(view, request, error);
    }
}
