/*
 * Shows the rating a rider received for one order. initView creates the presenter, reads the order
 * id from the "id" extra, binds the views and shows the loading state; initData then asks the
 * presenter for the evaluation of that order. showRiderEvaluation fills in the photo, name, stars,
 * a satisfaction text for scores 1 to 5, and the comment area only when a comment exists.
 * showError only hides the loading state.
 */
package com.rensanix.loong.module.errand.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.errand.contract.ErrandEvaluationContract;
import com.rensanix.loong.module.errand.model.bean.RiderEvaluation;
import com.rensanix.loong.module.errand.presenter.ErrandEvaluationPresenter;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.widget.MyRatingBar;

/**
 * @Description: 显示骑手评价
 */

public class ErrandEvaluationActivity extends BaseToolbarActivity implements ErrandEvaluationContract.EvaluationView {

    ErrandEvaluationPresenter presenter;

    private ImageView ivRiderPhoto;//骑手头像
    private TextView tvRiderName;//骑手姓名
    private TextView tvSatisfaction;//满意
    private MyRatingBar ratingBar;//评价

    private LinearLayout llDesc;//评论区域

    /**
     * Read in initView and used by initData, so initView must run first.
     */
    private String orderId;

    private TextView tvDesc;//评论内容

    @Override
    public void showRiderEvaluation(RiderEvaluation rider) {
        // Loading is hidden before the null check, so a null result leaves an empty page instead
        // of a spinner.
        setLoadingShow(false);

        if (rider == null) {
            return;
        }

        GlideUtils.loadImage(this, rider.getPersonalPhoto(), R.mipmap.icon_deliveryman, R.mipmap.icon_deliveryman, ivRiderPhoto);
        tvRiderName.setText(rider.getDeliveryName());
        ratingBar.setStar(rider.getDeliveryScore());
        // Scores outside 1 to 5 leave the satisfaction text as it is in the layout.
        if (rider.getDeliveryScore() == 1) {//一星
            tvSatisfaction.setText(getString(R.string.errand_evaluation_one_star));
        } else if (rider.getDeliveryScore() == 2) {//两星
            tvSatisfaction.setText(getString(R.string.errand_evaluation_two_star));
        } else if (rider.getDeliveryScore() == 3) {//三星
            tvSatisfaction.setText(getString(R.string.errand_evaluation_three_star));
        } else if (rider.getDeliveryScore() == 4) {//四星
            tvSatisfaction.setText(getString(R.string.errand_evaluation_four_star));
        } else if (rider.getDeliveryScore() == 5) {//五星
            tvSatisfaction.setText(getString(R.string.errand_evaluation_five_star));
        }

        // The comment area is only ever shown here, for a non-empty comment, and never hidden
        // again.
        if (!TextUtils.isEmpty(rider.getDeliveryDesc())) {
            llDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(rider.getDeliveryDesc());
        }
    }

    @Override
    public void showError(String message) {
        setLoadingShow(false);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_errand_evaluation;
    }

    @Override
    public void initData() {
        // The 2 is passed through to the presenter along with the order id.
        presenter.loadEvaluation(orderId, 2);
    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        presenter = new ErrandEvaluationPresenter(ErrandEvaluationActivity.this, this);

        setTitle(getString(R.string.errand_check_rider_evaluation));
        setRefreshEnable(false);
        setLoadingShow(true);

        orderId = getIntent().getStringExtra("id");
        ivRiderPhoto = findViewById(R.id.iv_top);
        tvRiderName = findViewById(R.id.tv_name);
        tvSatisfaction = findViewById(R.id.tv_satisfaction);
        llDesc = findViewById(R.id.ll_desc);
        tvDesc = findViewById(R.id.tv_desc);
        ratingBar = findViewById(R.id.rating_bar);

        // The bar only displays the score that showRiderEvaluation sets.
        ratingBar.setClickable(false);
    }
}
