/*
 * Two-button dialog with content text, an optional hint and a divider between the buttons,
 * exposing setters for text, listeners, colour, bold weight and alignment. Views are bound in
 * onCreate, which runs on the first show or create. Every setter except hideHint dereferences
 * those views, so call them after showing.
 */
package com.rensanix.loong.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanix.loong.R;

/**
 * 自定义样式的Dialog
 */

public class CustomDialog extends Dialog {
    private ImageView splitLine;
    private TextView hintView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView contentView;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
    }

    public void alignContentLeft() {
        // Gravity.START follows the layout direction, which means left in left-to-right locales.
        contentView.setGravity(Gravity.START);
    }


    public void setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setHint(String hint) {
        hintView.setText(hint);
        hintView.setVisibility(View.VISIBLE);
    }

    public void setRightButton(String text, View.OnClickListener onClickListener) {
        rightButton.setOnClickListener(onClickListener);
        rightButton.setText(text);
    }

    public void setLeftVisible(boolean visible) {
        leftButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        splitLine.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void boldRightButton() {
        // Typeface.defaultFromStyle gives the default font family in its bold style.
        rightButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setLeftButton(String text, View.OnClickListener onClickListener) {
        leftButton.setOnClickListener(onClickListener);
        leftButton.setText(text);
    }

    /**
     * The null check lets this be called before onCreate, where it then does nothing.
     */
    public void hideHint() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Skips dismiss when the dialog is not on screen, so callers can invoke it unconditionally.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key can cancel this dialog.
        setCancelable(true);
        setContentView(R.layout.dialog_custom);
        hintView = findViewById(R.id.tv_common_dialog_hint);
        leftButton = findViewById(R.id.btn_common_dialog_double_left);
        rightButton = findViewById(R.id.btn_common_dialog_double_right);
        contentView = findViewById(R.id.tv_common_dialog_content);
        splitLine = findViewById(R.id.common_dialog_iv_split);
    }

}
