/*
 * Shows a bottom-anchored rating and comment sheet for an errand. The caller sets the initial star
 * count with setRating, registers an OnSubmitListener, and calls toggle to open or close the
 * sheet. While the sheet is open, the host Activity window is dimmed to half alpha, and the
 * dismiss listener restores it. Star changes update the satisfaction label. Text typed in the
 * comment box switches the submit button between its enabled and disabled look, and a tap on
 * submit passes the current star count and trimmed comment to the listener.
 */
package com.rensanix.loong.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.widget.MyRatingBar;

/**
 * 此类用于跑腿评论
 */

public class ErrandEvaluationPopup extends PopupWindow {

    private MyRatingBar ratingBar;
    private TextView satisfactionText;
    private EditText evaluationEdit;
    private Button submitButton;
    private ImageView closeButton;

    /**
     * Stays 0 until setRating runs, and after that follows the rating bar. A submit before
     * setRating therefore reports 0 stars.
     */
    private int rating;
    private Context context;
    private View contentView;

    private OnSubmitListener submitListener;

    public ErrandEvaluationPopup(Context context) {
        this.context = context;

        contentView = LayoutInflater.from(this.context).inflate(R.layout.pop_errand_evaluation, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // Runs for every dismissal, whether from the close icon, an outside touch or toggle, so
        // the dimmed Activity window is always brought back to full alpha.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
                setBackgroundAlpha(1f);
            }
        });
        // A background drawable is set so that, together with setOutsideTouchable, touches outside
        // the sheet can close it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        bindViews();
    }

    private void bindViews() {
        closeButton = contentView.findViewById(R.id.iv_close);
        ratingBar = contentView.findViewById(R.id.rating_bar);
        satisfactionText = contentView.findViewById(R.id.tv_satisfaction);
        evaluationEdit = contentView.findViewById(R.id.et_evaluation);
        submitButton = contentView.findViewById(R.id.btn_submit);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        evaluationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the raw text on every edit, so the button turns gray and disabled as soon
                // as the box is emptied and becomes enabled again on the first character.
                if (TextUtils.isEmpty(s.toString())) {
                    submitButton.setBackgroundResource(R.drawable.bg_gray_btn);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.drawable.btn_shape);
                    submitButton.setEnabled(true);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener means the tap does nothing. The sheet is not dismissed here, so
                // closing it after a submit is up to the listener.
                if (submitListener != null) {
                    submitListener.onSubmit(rating, getEvaluationText());
                }
            }
        });
    }

    /**
     * Only values 1 to 5 have a label. Any other value, such as the initial 0, leaves the current
     * text unchanged.
     */
    private void updateSatisfactionText() {
        if (rating == 1) {
            satisfactionText.setText(context.getString(R.string.errand_evaluation_one_star));
        } else if (rating == 2) {
            satisfactionText.setText(context.getString(R.string.errand_evaluation_two_star));
        } else if (rating == 3) {
            satisfactionText.setText(context.getString(R.string.errand_evaluation_three_star));
        } else if (rating == 4) {
            satisfactionText.setText(context.getString(R.string.errand_evaluation_four_star));
        } else if (rating == 5) {
            satisfactionText.setText(context.getString(R.string.errand_evaluation_five_star));
        }
    }

    /**
     * Leading and trailing blanks are removed, so "  fast delivery " is submitted as "fast
     * delivery".
     */
    private String getEvaluationText() {
        return evaluationEdit.getText().toString().trim();
    }

    /**
     * The constructor context must be an Activity, because it is cast to reach the window. Valid
     * alphas run from 0.0 (transparent) to 1.0 (opaque).
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Draws the given stars, sets the matching label, and only then attaches the change listener.
     * From that point, taps on the bar update both the stored rating and the label.
     */
    public void setRating(int rating) {
        this.rating = rating;
        ratingBar.setClickable(true);
        ratingBar.setStar(this.rating);
        updateSatisfactionText();
        ratingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // The float count is truncated to an int, so 3.5 is stored as 3.
                ErrandEvaluationPopup.this.rating = (int) RatingCount;
                updateSatisfactionText();
            }
        });
    }

    /**
     * Dims the window before showing, so the sheet appears over a darkened page. When the sheet is
     * already open, the call closes it instead, and the dismiss listener restores the alpha.
     */
    public void toggle(View v) {
        if (!isShowing()) {
            setBackgroundAlpha(0.5f);
            showAtLocation(v, Gravity.CENTER | Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }

    public interface OnSubmitListener {
        void onSubmit(int rating, String evaluation);
    }

    public void setSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }
}
