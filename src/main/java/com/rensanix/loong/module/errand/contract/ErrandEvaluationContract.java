/*
 * Connects a rider-evaluation view, which shows a RiderEvaluation or an error message, to an empty
 * abstract presenter typed on it that also implements IView.
 */
package com.rensanix.loong.module.errand.contract;

import com.rensanix.loong.base.BasePresenter;
import com.rensanix.loong.base.IView;
import com.rensanix.loong.module.errand.model.bean.RiderEvaluation;

public interface ErrandEvaluationContract {

    interface EvaluationView extends IView {

        void showRiderEvaluation(RiderEvaluation evaluation);

        void showError(String message);
    }

    abstract class Presenter extends BasePresenter<EvaluationView> implements IView {
    }

}
