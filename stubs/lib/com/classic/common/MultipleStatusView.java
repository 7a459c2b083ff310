// Stand-in for MultipleStatusView (not served by any registry): only the members this app calls.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows either its content (the children from the layout) or one status view: loading, error
 * or no network. A click on the error or no-network view calls the retry listener.
 */
public class MultipleStatusView extends FrameLayout {

    private View mLoadingView;
    private View mErrorView;
    private View mNoNetworkView;
    private View.OnClickListener mOnRetryClickListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryClickListener(View.OnClickListener onRetryClickListener) {
        mOnRetryClickListener = onRetryClickListener;
    }

    public void showContent() {
        showOnly(null);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            ProgressBar progressBar = new ProgressBar(getContext());
            mLoadingView = addStatusView(progressBar, new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        showOnly(mLoadingView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = newRetryView("Something went wrong. Tap to retry.");
        }
        showOnly(mErrorView);
    }

    public void showNoNetwork() {
        if (mNoNetworkView == null) {
            mNoNetworkView = newRetryView("No network. Tap to retry.");
        }
        showOnly(mNoNetworkView);
    }

    private View newRetryView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRetryClickListener != null) {
                    mOnRetryClickListener.onClick(v);
                }
            }
        });
        return addStatusView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private View addStatusView(View view, LayoutParams params) {
        addView(view, params);
        return view;
    }

    /** Shows the given status view alone, or (null) the content alone. */
    private void showOnly(View statusView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStatus = child == mLoadingView || child == mErrorView || child == mNoNetworkView;
            boolean show = statusView == null ? !isStatus : child == statusView;
            child.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
