/*
 * Hosts a web page in an AgentWeb view under a title bar, with a back button, a shop-count area
 * and an error overlay. initView(Bundle) inflates the layout and builds the AgentWeb instance that
 * loads getUrl(). It then runs the subclass hooks initView() and initData(), and finally checks
 * connectivity. The pause, resume and destroy callbacks forward to AgentWeb's lifecycle, and the
 * on-screen back button steps back through page history before falling back to onClickBack.
 */
package com.rensanix.loong.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.rensanix.loong.R;
import com.rensanix.loong.utils.LocaleUtils;
import com.rensanix.loong.utils.NetworkUtils;
import com.rensanix.loong.widget.WebLayout;

/**
 * 公共 Web
 */
public abstract class BaseWebActivity extends BaseActivity {

    protected AgentWeb mAgentWeb;
    protected LinearLayout mLinearLayout;
    private TextView mTitleTextView;
    public RelativeLayout mRlShopCar;
    public TextView mTvShopNum;
    private boolean loadError;

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The overlay is shown only when loadError is set. Its retry clears the flag, hides
            // the overlay and reloads the current page.
            if (!loadError) return;
            findViewById(R.id.rl_web_error).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_web_error_load)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.rl_web_error).setVisibility(View.GONE);
                    loadError = false;
                    mAgentWeb.getUrlLoader().reload();
                }
            });
        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };
    public abstract String getUrl();
    @Override
    public abstract void initData();
    public abstract void initView();
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved locale before the activity uses it, so resources
        // resolve in that locale.
        super.attachBaseContext(LocaleUtils.wrapContextWithLocale(newBase, LocaleUtils.getSavedLocale(newBase)));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        mLinearLayout = findViewById(R.id.container);
        mTitleTextView = findViewById(R.id.text_title);
        mRlShopCar = findViewById(R.id.rl_shop_num);
        mTvShopNum = findViewById(R.id.tv_shop_num);
        findViewById(R.id.button_backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one page while the web view has history; only when there is none is
                // onClickBack called.
                if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                    mAgentWeb.back();
                } else {
                    onClickBack();
                }
            }
        });
        // getUrl() is called here, before the subclass initView() and initData() below, so it
        // cannot rely on state they set up. The -1, -1 values are MATCH_PARENT for both width and
        // height.
        mAgentWeb = AgentWeb.with(this)// 传入Activity or Fragment
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator(getResources().getColor(R.color.red), 1)// 进度条颜色与高度
                .setWebChromeClient(mWebChromeClient)//设置 WebChromeClient
                .setWebViewClient(mWebViewClient)// 设置 WebViewClient
                .setMainFrameErrorView(R.layout.layout_web_error, R.id.tv_web_error_load)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)//严格模式、检测URL安全
                .setWebLayout(new WebLayout(this))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)// 打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(getUrl());
        // Runs after mAgentWeb has been built, so these hooks can use it.
        initView();
        initData();
        setTitleBarColor(R.id.layout_titlebar);
        mRlShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
        // Checked after loading has started. With no network it shows the same overlay, but its
        // retry reloads without touching loadError.
        checkNetWork();
    }

    private void checkNetWork() {
        if (NetworkUtils.isNetworkAvailable(this)) return;
        findViewById(R.id.rl_web_error).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_web_error_load)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.rl_web_error).setVisibility(View.GONE);
                mAgentWeb.getUrlLoader().reload();
            }
        });
    }

    public abstract void onClickBack();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Loads a new URL into the same web view and relies on the mAgentWeb built in initView.
     */
    public void initWebWiew(String url) {
        mAgentWeb.getUrlLoader().loadUrl(url);
    }

    @Override
    public void onPause() {
        // The web view is paused before the activity's own onPause runs, and in onResume it is
        // resumed before the activity's.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The null check returns early when there is no instance to tear down, and clearing the
        // field afterwards releases the reference.
        super.onDestroy();
        if (mAgentWeb == null) return;
        mAgentWeb.back();
        mAgentWeb.getWebLifeCycle().onDestroy();
        mAgentWeb = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When mAgentWeb.handleKeyEvent returns true the page went back and the key is consumed;
        // otherwise the default handling applies.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A String argument picks this overload over Activity.setTitle(CharSequence), so the text
     * lands in the layout's title view rather than the window title.
     */
    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    /**
     * Called when the shop-count area is tapped; it is empty by default.
     */
    public void onRightClick() {

    }
}
