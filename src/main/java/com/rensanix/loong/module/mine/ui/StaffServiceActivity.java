/*
 * Shows a customer-service web page, whose address comes from the "url" intent extra, in a WebView
 * under a custom title bar. initView wires everything together: it shows a loading dialog that the
 * chrome client closes once progress reaches 100, and StaffWebViewClient turns JavaScript back on
 * after each page finishes. The title-bar back button closes the activity, and so does the
 * hardware back key when the page has history, instead of stepping back within the page.
 */
package com.rensanix.loong.module.mine.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseActivity;
import com.rensanix.loong.widget.dialog.LoadingDialog2;

public class StaffServiceActivity extends BaseActivity {

    /**
     * Replaced by the extra in initView; getStringExtra returns null if the launcher left out
     * "url".
     */
    private String url = "";
    private WebView webView;
    private ImageButton backButton;
    private TextView titleText;
    private LoadingDialog2 loadingDialog;

    @Override
    public void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_staff_service);
        ImmersionBar.with(this)
                .keyboardEnable(true);
        setTitleBarColor(R.id.staff_service_rl_title);

        url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.staff_service_webview);
        backButton = findViewById(R.id.staff_service_button_backward);
        titleText = findViewById(R.id.staff_service_text_title);
        titleText.setText(getString(R.string.customer_service));

        // Created here but shown only at the end of initView, after the chrome client that closes
        // it is attached.
        loadingDialog = new LoadingDialog2(this, 1);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //使用我们的处理
        webView.setWebViewClient(new StaffWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a full 100 closes the dialog; intermediate progress values leave it open.
                if (newProgress == 100) {
                    loadingDialog.close();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        loadingDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //网页可后退时也直接结束页面
            if (webView.canGoBack()) {
                finish();
                return true;
            }
        }
        // Other keys, and back when the page has no history, go to the default key handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 页面加载完成后重新启用JavaScript的WebViewClient
     */
    private class StaffWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defers to the default WebViewClient behaviour, which lets this WebView load the link
            // itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }

    }

}
