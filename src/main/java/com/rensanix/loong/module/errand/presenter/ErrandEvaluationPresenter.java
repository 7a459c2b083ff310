/*
 * Loads a rider evaluation for an order and hands it to the view. getEvaluation is called with the
 * order id and a type code, and the HttpCallback built with the activity delivers either the
 * RiderEvaluation or the error message back through the view.
 */
package com.rensanix.loong.module.errand.presenter;

import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.errand.api.ErrandApiClient;
import com.rensanix.loong.module.errand.contract.ErrandEvaluationContract;
import com.rensanix.loong.module.errand.model.bean.RiderEvaluation;
import com.rensanix.loong.module.errand.ui.activity.ErrandEvaluationActivity;

/**
 * @desc:跑腿评价
 */
public class ErrandEvaluationPresenter extends ErrandEvaluationContract.Presenter {

    private ErrandEvaluationContract.EvaluationView view;

    private ErrandEvaluationActivity activity;

    public ErrandEvaluationPresenter(ErrandEvaluationContract.EvaluationView view, ErrandEvaluationActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void showMessage(String message) {

    }

    public void loadEvaluation(String orderId, int type) {
        ErrandApiClient.getInstance().getEvaluation(orderId, type)
                .subscribe(new HttpCallback<BaseResponse<RiderEvaluation>>(activity) {
                    @Override
                    public void onSuccess(BaseResponse<RiderEvaluation> response) {

                        // Only a null response is skipped; a non-null response whose data is null
                        // is still passed to showRiderEvaluation.
                        if (response != null) {
                            view.showRiderEvaluation(response.data);
                        }

                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Base failure handling runs first, then the error text is passed to the
                        // view.
                        super.onFail(errCode, errMsg);
                        view.showError(errMsg);

                    }
                });
    }


}
