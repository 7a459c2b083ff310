/*
 * Non-cancelable two-button dialog with an optional hint line. Its views are bound in onCreate,
 * which Dialog runs on the first show or create. Before that the fields are null, so call setHint
 * and the button setters only afterwards.
 */
package com.rensanix.loong.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensanix.loong.R;

public class CallPhoneDialog extends Dialog {
    protected TextView hintView;
    protected TextView leftButton;
    protected TextView rightButton;

    public CallPhoneDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
    }

    public void setHint(String hint) {
        hintView.setText(hint);
        hintView.setVisibility(View.VISIBLE);
    }

    public void setRightButton(String text, View.OnClickListener onClickListener) {
        rightButton.setOnClickListener(onClickListener);
        rightButton.setText(text);
    }

    public void setLeftButton(String text, View.OnClickListener onClickListener) {
        leftButton.setOnClickListener(onClickListener);
        leftButton.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With back-key and outside-touch dismissal blocked, the button listeners are responsible
        // for closing the dialog.
        setCancelable(false);
        setContentView(R.layout.dialog_call_phone_custom);
        hintView = findViewById(R.id.tv_common_dialog_hint);
        leftButton = findViewById(R.id.btn_common_dialog_double_left);
        rightButton = findViewById(R.id.btn_common_dialog_double_right);
    }
}
