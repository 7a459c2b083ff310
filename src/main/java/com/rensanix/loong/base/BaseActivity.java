package com.rensanix.loong.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.common.MultipleStatusView;
import com.gyf.barlibrary.ImmersionBar;
import com.rensanix.loong.R;
import com.rensanix.loong.utils.LocaleUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's screens: onCreate calls initView then initData. Subscriptions kept in
 * mCompositeDisposable end with the screen.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME = 500;

    protected Context mContext;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    protected MultipleStatusView mMultipleStatusView;
    private long lastClickTime;
    private int lastClickId;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContextWithLocale(newBase, LocaleUtils.getSavedLocale(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView(savedInstanceState);
        initData();
    }

    protected abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    /** Shows the loading state of the multiple-status view, where the screen has one. */
    protected void loading() {
        if (mMultipleStatusView != null) {
            mMultipleStatusView.showLoading();
        }
    }

    /** Pads the title bar so it sits below the transparent status bar. */
    protected void setTitleBarColor(int titleBarId) {
        ImmersionBar.setTitleBar(this, findViewById(titleBarId));
    }

    /** Light status bar text, for the red title bars. */
    protected void setTitleBarWhiteColor() {
        ImmersionBar.with(this).statusBarDarkFont(false, 0f).init();
    }

    public RxPermissions initCheckPermission() {
        return new RxPermissions(this);
    }

    /** Code 0 shows the no-network picture and text; any other code the server error. */
    protected static void setErrorStatus(View errorView, int code) {
        ImageView icon = errorView.findViewById(R.id.error_retry_view);
        TextView text = errorView.findViewById(R.id.error_view_tv);
        if (code == 0) {
            icon.setImageResource(R.mipmap.icon_no_network);
            text.setText(R.string.no_network);
        } else {
            icon.setImageResource(R.mipmap.icon_server_error);
            text.setText(R.string.server_exception);
        }
    }

    /** True for a second tap on the same view within half a second. */
    protected boolean isDoubleClick(View view) {
        long now = System.currentTimeMillis();
        boolean doubleClick = view.getId() == lastClickId && now - lastClickTime < DOUBLE_CLICK_TIME;
        lastClickTime = now;
        lastClickId = view.getId();
        return doubleClick;
    }

    public void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the soft keyboard when it is open. */
    public void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
