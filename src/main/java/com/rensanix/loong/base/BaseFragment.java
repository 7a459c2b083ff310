/*
 * Base for the app's fragments that defers loading until the fragment is both ready and visible.
 * Readiness and visibility change through activity creation, the pager's user-visible hint, and
 * hide or show by a transaction, and each of these calls fetchIfVisible, which runs lazyFetchData
 * at most once per view. Destroying the view resets both flags so a recreated view fetches again,
 * while subscriptions in mCompositeDisposable last until the fragment itself is destroyed.
 */
package com.rensanix.loong.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle.components.support.RxFragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's fragments: inflates getLayout() into rootView, calls initView and initEvent,
 * and calls lazyFetchData once, the first time the fragment is shown.
 */
public abstract class BaseFragment extends RxFragment {

    protected View rootView;
    protected Context mContext;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * True from onActivityCreated until onDestroyView, so a visibility hint that arrives before
     * the view exists does not trigger a fetch.
     */
    private boolean viewPrepared;
    /**
     * Set before lazyFetchData runs, so a visibility change made inside it cannot start a second
     * fetch.
     */
    private boolean dataFetched;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayout(), container, false);
        initView(inflater);
        initEvent();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPrepared = true;
        fetchIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fetchIfVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fetchIfVisible();
    }

    private void fetchIfVisible() {
        // All four must hold; a tab hidden by a transaction waits for onHiddenChanged(false).
        if (viewPrepared && !dataFetched && getUserVisibleHint() && !isHidden()) {
            dataFetched = true;
            lazyFetchData();
        }
    }

    @Override
    public void onDestroyView() {
        viewPrepared = false;
        // With both flags cleared, the next onActivityCreated while visible reloads the data.
        dataFetched = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Done in onDestroy, not onDestroyView, so subscriptions stay active across view
        // recreation.
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    protected abstract int getLayout();

    protected abstract void initView(LayoutInflater inflater);

    protected void initEvent() {
    }

    protected void lazyFetchData() {
    }

    protected <T extends View> T getViewById(int id) {
        // Works only after onCreateView has set rootView, otherwise it throws
        // NullPointerException.
        return rootView.findViewById(id);
    }

    /** Pads the title bar so it sits below the transparent status bar. */
    protected void setTitleBarColor(Activity activity, int titleBarId) {
        ImmersionBar.setTitleBar(activity, rootView.findViewById(titleBarId));
    }

    protected void setErrorStatus(View errorView, int code) {
        BaseActivity.setErrorStatus(errorView, code);
    }

    /** Hides the soft keyboard when it is open. */
    public void hintKbTwo() {
        Activity activity = getActivity();
        // Does nothing when the fragment is detached or nothing has focus.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
