package com.rensanix.loong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.utils.ScrollKeyboardAdjuster;

/**
 * Promo code entry: an input, an action button and lines for the discount, a tip and messages.
 * promoState is 0 when empty or reset, 1 while a code is entered but not applied (a check runs
 * until finishChecking), 2 when the code was refused and 3 when it applies. The button sends
 * state 1 with the code to the listener, or, once the code applies, clears the view and sends
 * state 3 (removed). The layout's android:hint becomes the input hint.
 */
public class PromoCodeView extends LinearLayout {
    /**
     * The state set last; callers read it directly.
     */
    public int promoState;

    private final EditText codeInput;
    private final ProgressBar checkingBar;
    private final TextView actionButton;
    private final TextView descText;
    private final TextView tipText;
    private final TextView messageText;
    private boolean inputComplete = true;
    private boolean checking;
    private OnPromoStateListener listener;

    public PromoCodeView(Context context) {
        this(context, null);
    }

    public PromoCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        codeInput = new EditText(context);
        codeInput.setSingleLine(true);
        codeInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
            codeInput.setHint(a.getText(0));
            a.recycle();
        }
        row.addView(codeInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        checkingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        checkingBar.setVisibility(GONE);
        row.addView(checkingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        actionButton = new TextView(context);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        actionButton.setTextColor(ContextCompat.getColor(context, R.color.ff644c));
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        actionButton.setPadding(pad, pad, pad, pad);
        row.addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        descText = addLine(context, R.color.ff644c);
        tipText = addLine(context, R.color.black999);
        messageText = addLine(context, R.color.ff644c);

        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
        setPromoState(0, null, null);
    }

    private TextView addLine(Context context, int colorRes) {
        TextView line = new TextView(context);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        line.setTextColor(ContextCompat.getColor(context, colorRes));
        line.setVisibility(GONE);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return line;
    }

    private void onAction() {
        String code = codeInput.getText().toString().trim();
        if (promoState == 3) {
            setPromoState(0, null, null);
            if (listener != null) {
                listener.onPromoStateChanged(3, code);
            }
            return;
        }
        if (TextUtils.isEmpty(code)) {
            return;
        }
        promoState = 1;
        checking = true;
        messageText.setVisibility(GONE);
        refreshControls();
        if (listener != null) {
            listener.onPromoStateChanged(1, code);
        }
    }

    public void setOnPromoListener(OnPromoStateListener listener) {
        this.listener = listener;
    }

    /**
     * Shows state 0 to 3. desc is the discount text shown in states 2 and 3; message lines (the
     * refusal reasons or the names the code matched) show whenever they are not empty, except in
     * states 0 and 1. State 0 also empties the input and the tip.
     */
    public void setPromoState(int state, String desc, String message) {
        promoState = state;
        checking = false;
        if (state == 0) {
            codeInput.setText("");
            setHint("");
        }
        boolean showResult = state == 2 || state == 3;
        showLine(descText, showResult ? desc : null);
        showLine(messageText, showResult ? message : null);
        actionButton.setText(state == 3 ? R.string.delete : R.string.sure);
        refreshControls();
    }

    /**
     * Ends the spinner of a check started by the button; the state is left as it is.
     */
    public void finishChecking() {
        checking = false;
        refreshControls();
    }

    /**
     * Whether the rest of the form is filled in; the input and button work only while it is.
     */
    public void setStatus(boolean complete) {
        inputComplete = complete;
        refreshControls();
    }

    /**
     * A tip line under the input, e.g. what kind of offer the code gave; "" hides it.
     */
    public void setHint(String hint) {
        showLine(tipText, hint);
    }

    public void setIsFocus(boolean focus) {
        codeInput.setFocusable(focus);
        codeInput.setFocusableInTouchMode(focus);
        if (focus) {
            codeInput.requestFocus();
        }
    }

    /**
     * Touching the input lets it take focus and hands scrollView to the keyboard adjuster.
     */
    public void setOnTouchFocus(final ScrollKeyboardAdjuster keyboardAdjuster, final NestedScrollView scrollView) {
        codeInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setIsFocus(true);
                setKeyBoardPlace(keyboardAdjuster, scrollView);
                return false;
            }
        });
    }

    /**
     * Sets the scroll view the keyboard adjuster resets; null leaves scrolling alone.
     */
    public void setKeyBoardPlace(ScrollKeyboardAdjuster keyboardAdjuster, NestedScrollView scrollView) {
        if (keyboardAdjuster != null) {
            keyboardAdjuster.setScrollView(scrollView);
        }
    }

    private void showLine(TextView line, String text) {
        line.setText(text);
        line.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private void refreshControls() {
        checkingBar.setVisibility(checking ? VISIBLE : GONE);
        codeInput.setEnabled(inputComplete && promoState != 3);
        actionButton.setEnabled(inputComplete && !checking);
    }

    public interface OnPromoStateListener {
        /**
         * state 1: code entered, to be checked; state 3: the applied code was removed.
         */
        void onPromoStateChanged(int state, String promoCode);
    }
}
