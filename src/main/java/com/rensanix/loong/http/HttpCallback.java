package com.rensanix.loong.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.exception.ApiException;
import com.rensanix.loong.http.exception.ApiExceptionHelper;
import com.rensanix.loong.utils.NetworkUtils;
import com.rensanix.loong.utils.PreferenceUtils;
import com.rensanix.loong.widget.dialog.LoadingDialog;

import rx.Subscriber;

/**
 * Subscriber for a reply envelope: a successful reply goes to onSuccess, a failed one to
 * onFail(code, message); a request that fails gets code 0 when there is no network, otherwise
 * the ApiException code. The loading dialog shows while the request runs when asked for;
 * "is_delayed" shows it only if the request is still running after a short delay.
 */
public abstract class HttpCallback<T> extends Subscriber<T> {

    private static final long LOADING_DELAY = 500;

    protected Context context;
    protected int type;
    private final boolean showLoading;
    private final boolean showToast;
    private final boolean delayed;
    private LoadingDialog loadingDialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            showLoadingDialog();
        }
    };

    public HttpCallback(Context context) {
        this(context, 0, false, true, null);
    }

    public HttpCallback(Context context, boolean showLoading) {
        this(context, 0, showLoading, true, null);
    }

    public HttpCallback(Context context, boolean showLoading, boolean showToast) {
        this(context, 0, showLoading, showToast, null);
    }

    public HttpCallback(Context context, String delayed) {
        this(context, 0, true, true, delayed);
    }

    public HttpCallback(Context context, int type, boolean showLoading) {
        this(context, type, showLoading, true, null);
    }

    public HttpCallback(Context context, int type, boolean showLoading, String delayed) {
        this(context, type, showLoading, true, delayed);
    }

    private HttpCallback(Context context, int type, boolean showLoading, boolean showToast, String delayed) {
        this.context = context;
        this.type = type;
        this.showLoading = showLoading;
        this.showToast = showToast;
        this.delayed = "is_delayed".equals(delayed);
    }

    @Override
    public void onStart() {
        if (showLoading) {
            if (delayed) {
                handler.postDelayed(showLoadingRunnable, LOADING_DELAY);
            } else {
                handler.post(showLoadingRunnable);
            }
        }
    }

    private void showLoadingDialog() {
        if (context == null || isUnsubscribed()) {
            return;
        }
        try {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.showMessage("");
        } catch (RuntimeException e) {
            // A context that is no activity cannot hold a dialog window.
            loadingDialog = null;
        }
    }

    @Override
    public void onNext(T t) {
        // A reply that is no envelope (an image, a map answer) goes straight to onSuccess.
        if (t != null && !(t instanceof BaseResponse)) {
            onSuccess(t);
            return;
        }
        BaseResponse response = (BaseResponse) t;
        if (response != null && response.success) {
            onSuccess(t);
        } else {
            onFail(response == null ? 1000 : response.code, response == null ? null : response.message);
        }
    }

    @Override
    public void onError(Throwable e) {
        ApiException exception = ApiExceptionHelper.toApiException(e);
        int code = context != null && !NetworkUtils.isNetworkAvailable(context) ? 0 : exception.code;
        onFailure(e);
        onFail(code, exception.message);
        onFinish();
    }

    @Override
    public void onCompleted() {
        onFinish();
    }

    public abstract void onSuccess(T t);

    /**
     * Shows the message; a 401 or 410 reply also ends the stored login.
     */
    public void onFail(int code, String msg) {
        if (code == 401 || code == 410) {
            PreferenceUtils.putPreferenceInFile("login_status_sp", "login_status", 0);
        }
        if (showToast && context != null && !TextUtils.isEmpty(msg)) {
            ToastUtil.show(context, msg);
        }
    }

    public void onFailure(Throwable e) {
    }

    public void onFinish() {
        handler.removeCallbacks(showLoadingRunnable);
        if (loadingDialog != null) {
            try {
                loadingDialog.hide();
            } catch (RuntimeException ignored) {
                // The window may be gone with its activity.
            }
            loadingDialog = null;
        }
    }
}
