package com.rensanix.loong.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensanix.loong.R;

/**
 * Message with a cancel and a confirm button, on the dialog_confirm layout. The views exist once
 * show() has run; call initViews() then, before the setters. The button listeners must dismiss.
 */
public class ConfirmDialog extends Dialog {
    private TextView messageText;
    private TextView positiveButton;
    private TextView negativeButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
    }

    public void initViews() {
        messageText = findViewById(R.id.dialog_confirm_tv_content);
        positiveButton = findViewById(R.id.dialog_confirm_btn_sure);
        negativeButton = findViewById(R.id.dialog_confirm_btn_cancel);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }
}
