/*
 * Base presenter holding a view and a CompositeDisposable for its subscriptions. Both constructors
 * call onStart, which creates the container and, when the view is a LifecycleOwner, registers this
 * presenter as a lifecycle observer; the no-argument constructor has no view, so it never
 * registers. onDestroy() drops the view and clears the container, while the ON_DESTROY callback
 * only unregisters the observer.
 */
package com.rensanix.loong.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.rensanix.loong.utils.Preconditions;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BasePresenter<V extends IView> implements LifecycleObserver, IPresenter {
    /**
     * Simple name of the runtime subclass, not of BasePresenter.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected V mRootView; //view接口类型
    protected CompositeDisposable mCompositeDisposable;

    public BasePresenter(V rootView) {
        Preconditions.checkNotNull(rootView, "%s cannot be null", IView.class.getName());
        this.mRootView = rootView;
        onStart();
    }

    public BasePresenter() {
        this.onStart();
    }

    @Override
    public void onStart() {
        //如果要在presenter中使用Lifecycle则此兑现使用 mRootView instanceof LifecycleOwner
        if (mRootView != null && mRootView instanceof LifecycleOwner) {
            ((LifecycleOwner) mRootView).getLifecycle().addObserver(this);
        }
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {

        this.mRootView = null;
        mCompositeDisposable.clear();
        mCompositeDisposable = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }
}
