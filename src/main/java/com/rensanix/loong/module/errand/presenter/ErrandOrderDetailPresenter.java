/*
 * Drives the errand order detail screen: loading the detail, cancelling the order through a
 * confirmation dialog, submitting a rating, copying the order id and running a one-second
 * countdown whose ticks go to the view. It keeps two pieces of state, the current CountDownTimer
 * and a lazily created CustomDialog reused across calls. Every request goes through
 * ErrandApiClient with an HttpCallback bound to the activity.
 */
package com.rensanix.loong.module.errand.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.errand.api.ErrandApiClient;
import com.rensanix.loong.module.errand.contract.ErrandOrderDetailContract;
import com.rensanix.loong.module.errand.model.bean.ErrandOrderDetailBean;
import com.rensanix.loong.module.errand.ui.activity.ErrandOrderDetailActivity;
import com.rensanix.loong.widget.dialog.CustomDialog;

/**
 * 订单详情界面的具体实现逻辑
 */
public class ErrandOrderDetailPresenter extends ErrandOrderDetailContract.Presenter {
    private ErrandOrderDetailActivity activity;
    private ErrandOrderDetailContract.ErrandOrderDetailView view;
    /**
     * Set by startCountDown and cleared to null only by cancelCountDown.
     */
    CountDownTimer countDownTimer;

    public ErrandOrderDetailPresenter(ErrandOrderDetailActivity activity, ErrandOrderDetailContract.ErrandOrderDetailView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void showMessage(String message) {
    }


    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Dropping the reference makes a second cancel call do nothing.
            countDownTimer = null;
        }
    }

    /**
     * The field is replaced without cancelling any earlier timer, so cancelCountDown should be
     * called first to avoid two timers ticking. time is in milliseconds with ticks about every
     * 1000 ms; for 5000, onTick receives roughly 5000, 4000, 3000 and so on until onFinish.
     */
    public void startCountDown(long time) {
        countDownTimer = new CountDownTimer(time, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.showOrderId(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        };
        countDownTimer.start();
    }

    private CustomDialog dialog;


    public void showCancelOrderDialog(String orderId) {
        // Created once and reused, so the listeners set below replace those from any earlier call.
        if (dialog == null) {
            dialog = new CustomDialog(activity);
        }
        dialog.show();
        dialog.hideHint();
        dialog.setContent(activity.getResources().getString(R.string.confirm_cancel_order));
        dialog.setRightButton(activity.getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderId is captured from this call, so confirming cancels the order the dialog
                // was last opened for.
                ErrandApiClient.getInstance().cancelOrder(orderId).subscribe(new HttpCallback<BaseResponse<String>>(activity, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // The dialog is closed on success as well as on failure.
                        dialog.dismiss();
                        ToastUtil.show(App.getInstance(), response.message);
                        view.showEmptyState();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        super.onFail(errCode, errMsg);
                        dialog.dismiss();
                        view.showRetryButton();

                    }
                });
            }
        });
        dialog.setLeftButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    public void submitRating(String orderId, int score, int type, String content, String id) {
        // Only onSuccess is overridden, so a failure gets just the default HttpCallback handling
        // and the view is not told.
        ErrandApiClient.getInstance().submitEvaluation(orderId,score,type,content,id).subscribe(new HttpCallback<BaseResponse<String>>(activity, true) {
            @Override
            public void onSuccess(BaseResponse<String> response) {
                if (response != null) {
                    view.showError(response.message);
                }
            }
        });

    }

    public void loadOrderDetail(String orderId) {

        ErrandApiClient.getInstance().getOrderDetail(orderId)
                .subscribe(new HttpCallback<BaseResponse<ErrandOrderDetailBean>>(activity) {
                    @Override
                    public void onSuccess(BaseResponse<ErrandOrderDetailBean> response) {
                        // The whole BaseResponse, not just its data, is passed on for the view to
                        // unwrap.
                        view.showOrderDetail(response);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        super.onFail(errCode, errMsg);
                        view.showLoading();
                    }
                });

    }

    public void copyToClipboard(String orderId) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Appending an empty string turns a null orderId into the text "null" instead of passing
        // null.
        ClipData clip = ClipData.newPlainText("text", orderId + "");
        cmb.setPrimaryClip(clip);
        ToastUtil.show(App.getInstance(), activity.getResources().getString(R.string.copy_success));
    }
}
