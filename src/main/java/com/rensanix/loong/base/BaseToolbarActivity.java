/*
 * Builds a screen shell with a title bar, a pull-to-refresh area, an error panel and a loading
 * panel, then places the subclass's own layout inside its content frame. initView inflates the
 * shell through the parent's setContentView and stores the shared views. It then inflates
 * getLayout() into the frame, styles the status bar and hooks pull-to-refresh to onRefreshData.
 * The overridden setContentView methods and the title, forward-button and error helpers use those
 * stored views, so they only work once initView has run. Clicks on the back, forward and
 * error-retry views arrive in onClick and are routed by view id to overridable hooks.
 */
package com.rensanix.loong.base;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.NetworkUtils;
import com.rensanix.loong.utils.StatusBarHelper;
import com.rensanix.loong.utils.StatusBarUtil;

/**
 * ================================================
 * 基类toolBar Activity
 * <p>
 * ================================================
 */
public abstract class BaseToolbarActivity extends BaseActivity {

    private TextView mTitleTextView;
    private TextView mErrorViewTv;
    private ImageView mIvErrorView;
    public TextView mForwardButton;
    public ImageButton mBackwardbButton;
    private FrameLayout mContentLayout;
    public SmartRefreshLayout mSmartRefresh;
    public LinearLayout back;

    private View mViewError;
    private View mViewLoading;
    private ImageView mTitleIconAdd;
    private TextView mErrorLoad;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    public void setContentView(int layoutResId) {
        // Appends the inflated layout to the content frame below the title bar instead of
        // replacing the whole window; unlike the View overloads, it does not remove existing
        // children first. It needs mContentLayout from setupViews, so calling it before initView
        // fails.
        View.inflate(this, layoutResId, mContentLayout);
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        // Clears the frame first so the given view becomes its only child.
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
        onContentChanged();
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(view, params);
        onContentChanged();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // setupViews must come first because it creates the title bar that initImmersionBar looks
        // up and the refresh layout that receives the listener.
        setupViews();
        initImmersionBar(R.id.layout_titlebar);
        mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                onRefreshData();
            }
        });
    }

    /**
     * 设置ImmersionBar
     *
     * @param titleBarId 标题栏布局资源id
     */
    protected void initImmersionBar(int titleBarId) {
        //ImmersionBar 沉浸式状态栏 解决状态栏和布局重叠问题
        ImmersionBar.with(this)
                .transparentBar()
                .statusBarDarkFont(true, 0.5f)
                .init();
        // Registers the title bar view with ImmersionBar so the transparent status bar set above
        // does not cover it.
        ImmersionBar.setTitleBar(this, findViewById(titleBarId));
        // Only on devices with a navigation bar, a second init turns off full-screen mode and
        // colours that bar black.
        if (ImmersionBar.hasNavigationBar(this)) {
            ImmersionBar.with(this)
                    .fullScreen(false)
                    .navigationBarColor(R.color.black)
                    .init();
        }
    }

    private void setupViews() {
        // Calls the parent's setContentView on purpose: the overrides in this class put views into
        // mContentLayout, which is still null at this point.
        super.setContentView(R.layout.activity_title);
        mTitleTextView = findViewById(R.id.text_title);
        mContentLayout = findViewById(R.id.layout_content);
        mBackwardbButton = findViewById(R.id.button_backward);
        mForwardButton = findViewById(R.id.button_forward);
        mBackwardbButton = findViewById(R.id.button_backward);
        mTitleIconAdd = findViewById(R.id.title_icon_add);
        mSmartRefresh = findViewById(R.id.smart_refresh);
        // The subclass layout from getLayout() becomes a child of the content frame, so its views
        // can be found with findViewById from here on.
        LayoutInflater.from(this).inflate(getLayout(), mContentLayout);

        mViewError = findViewById(R.id.view_common_error);
        mErrorLoad = findViewById(R.id.tv_common_error_load);
        mIvErrorView = findViewById(R.id.error_retry_view);
        // The activity itself is the listener, and onClick routes this retry text to
        // onErrorOnClick.
        mErrorLoad.setOnClickListener(this);
        mErrorViewTv = findViewById(R.id.error_view_tv);
        mViewLoading = findViewById(R.id.view_common_loadding);
    }


    /**
     * 是否允许刷新
     */
    protected void setRefreshEnable(boolean refresh) {
        mSmartRefresh.setEnableRefresh(refresh);
    }

    /**
     * 完成刷新
     */
    protected void finishRefresh() {
        mSmartRefresh.finishRefresh();
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleTextView.setText(titleId);
    }


    @Override
    public void setTitleColor(int color) {
        mTitleTextView.setTextColor(color);
    }


    public void setBackColor(String color) {
        // Looks up the title bar on each call and stores it in back. Color.parseColor accepts
        // strings such as "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
        // anything it cannot parse.
        back = findViewById(R.id.layout_titlebar);
        back.setBackgroundColor(Color.parseColor(color));
    }

    public void setTitleBackImageWhite() {
        mBackwardbButton.setImageResource(R.drawable.icon_arrows_white_left);
        mTitleTextView.setTextColor(Color.WHITE);
    }

    public void HideLine() {
        findViewById(R.id.activity_title_line).setVisibility(View.GONE);
    }

    public void hideTitleBar() {
        back = findViewById(R.id.layout_titlebar);
        back.setVisibility(View.GONE);
    }

    /**
     * Shows the title bar with a fixed look: the string-resource title, a solid "#FF3633"
     * background, a white back arrow and title text, a hidden divider, then setTitleBarWhiteColor.
     * The String overload below does the same with a title from the caller.
     */
    public void showTitleBar() {
        back = findViewById(R.id.layout_titlebar);
        back.setVisibility(View.VISIBLE);
        setTitle(getResources().getString(R.string.orderdetail));
        setBackColor("#FF3633");
        setTitleBackImageWhite();
        HideLine();
        setTitleBarWhiteColor();
    }

    public void showTitleBar(String titleText) {
        back = findViewById(R.id.layout_titlebar);
        back.setVisibility(View.VISIBLE);
        setTitle(titleText);
        setBackColor("#FF3633");
        setTitleBackImageWhite();
        HideLine();
        setTitleBarWhiteColor();
    }

    /**
     * 设置状态栏沉浸式
     *
     * @param statusBarColor 状态栏颜色
     */
    protected void setTranslucentStatus(int statusBarColor) {
        // The translucent window flag is applied only from KitKat on; every version then goes on
        // to the StatusBarHelper tinting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        StatusBarHelper tintManager = new StatusBarHelper(this);
        tintManager.setTranslucent(true);
        tintManager.setStatusBarColor(statusBarColor);
    }

    /**
     * 是否显示标题Icon
     */
    protected void showAddressAdd(boolean show) {
        mTitleIconAdd.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * 显示右侧按钮，并在文字右边设置图标
     */
    protected void showForwardView(int rid, boolean show) {
        // Null-guarded. When shown, the drawable is placed to the right of the text. When hidden,
        // the view becomes INVISIBLE, which keeps its space in the title bar rather than
        // collapsing it as GONE would.
        if (mForwardButton != null) {
            if (show) {

                mForwardButton.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(rid);
                mForwardButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                mForwardButton.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 显示右侧按钮，并设置文字
     */
    protected void showForwardView(String msg, boolean show) {
        if (mForwardButton != null) {
            if (show) {
                mForwardButton.setVisibility(View.VISIBLE);
                mForwardButton.setText(msg);
            } else {
                mForwardButton.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 显示右侧按钮，并在文字左边设置图标
     */
    protected void showForwardViewIconLeft(int rid, boolean show) {
        if (mForwardButton != null) {
            if (show) {
                mForwardButton.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(rid);
                mForwardButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                mForwardButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void setForwardTextColor(int color) {
        if (mForwardButton != null) {
            mForwardButton.setTextColor(color);
        }
    }

    /**
     * 显示右侧保存按钮
     */
    protected void showRightView(boolean show) {
        mForwardButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 异常情况布局显示
     */
    protected void setComErrorView(boolean show) {
        if (show) {
            // The message depends on connectivity at the moment of the call: with a network the
            // failure is shown as a server error, and without one as a no-network notice.
            if (NetworkUtils.isNetworkAvailable(App.getInstance())) {
                mIvErrorView.setImageResource(R.mipmap.icon_server_error);
                mErrorViewTv.setText(getString(R.string.server_exception));
            } else {
                mIvErrorView.setImageResource(R.mipmap.icon_no_network);
                mErrorViewTv.setText(getString(R.string.no_network));
            }
            mViewError.setVisibility(View.VISIBLE);
        } else {
            mViewError.setVisibility(View.GONE);
        }
    }


    /**
     * 切换多状态布局：0 与其他值分别切换到不同状态
     */
    protected void setMultipleStatusErrorStatus(int isNormal) {
        // For example, 0 shows the no-network state, while 1, -1 or any other value shows the
        // generic error state; nothing happens when mMultipleStatusView is null.
        if (isNormal == 0) {
            if (mMultipleStatusView != null) {
                mMultipleStatusView.showNoNetwork();
            }
        } else if (mMultipleStatusView != null) {
            mMultipleStatusView.showError();
        }
    }

    /**
     * 显示异常布局
     *
     * @param imgId 图片资源id
     * @param text  提示文字
     */
    protected void setErrorIsShow(final int imgId, final String text) {
        // Does nothing until setupViews has assigned the error panel.
        if (mViewError != null) {
            mIvErrorView.setImageResource(imgId);
            mErrorViewTv.setText(text);
            mViewError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏异常布局
     */
    protected void setHideError() {
        if (mViewError != null)
            mViewError.setVisibility(View.GONE);
    }

    /**
     * 加载中
     */
    protected void setLoadingShow(final boolean show) {
        // Both branches return quietly when the loading panel is absent, so this is callable
        // before setupViews.
        if (show) {
            if (mViewLoading == null) {
                return;
            }
            mViewLoading.setVisibility(View.VISIBLE);
        } else {
            if (mViewLoading == null) {
                return;
            }
            mViewLoading.setVisibility(View.GONE);
        }
    }


    /**
     * Layout resource id of the screen body, inflated into the content frame inside setupViews.
     */
    protected abstract int getLayout();

    protected View getBackView() {
        return mBackwardbButton;
    }


    /**
     * Default back behaviour hides the soft keyboard before finishing the activity; subclasses
     * override this to intercept back.
     */
    protected void onBackward(View backwardView) {
        closeKeyboard();
        finish();
    }

    protected void onForward(View forwardView) {
    }

    @Override
    public void onClick(View v) {
        // button_backward and back_layout share the back hook, and ids not listed are ignored.
        switch (v.getId()) {
            case R.id.button_backward:
            case R.id.back_layout:
                onBackward(v);
                break;
            case R.id.button_forward:
                onForward(v);
                break;
            case R.id.tv_common_error_load:
                onErrorOnClick(v);
                break;
        }
    }


    /**
     * * 点击监听， 异常情况下屏幕中间点击
     *
     * @param view
     */
    protected void onErrorOnClick(View view) {
    }


    /**
     * Runs the subclass's onLoad hook and then the inherited loading(), in that order.
     */
    protected final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLoad();
            loading();
        }
    };

    protected void onLoad() {
    }


    @Override
    public void initData() {

    }

    /**
     * Called by the SmartRefresh listener on each pull-to-refresh. Subclasses call finishRefresh
     * when their data is in so the refresh header closes.
     */
    protected void onRefreshData() {
    }

    public void setKeyboardEnable() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .init();
        // Matched by exact model string from DeviceUtils, so any other model skips this. For that
        // one model, StatusBarUtil is given padding 0 for the title bar, and fixLayout is applied.
        if (TextUtils.equals(DeviceUtils.getDeviceModel(), "Redmi Note 3")) {
            StatusBarUtil.setPadding(this, 0, findViewById(R.id.layout_titlebar));
            StatusBarUtil.fixLayout(this);
        }
    }
}
