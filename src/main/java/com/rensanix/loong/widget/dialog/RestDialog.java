/*
 * Non-cancelable dialog with one confirm button. Its view is bound in onCreate, so
 * setConfirmListener works only after the dialog has been shown or created.
 */
package com.rensanix.loong.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensanix.loong.R;

public class RestDialog extends Dialog{
    private TextView confirmButton;

    public RestDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With back-key and outside dismissal blocked, the confirm listener has to close the
        // dialog.
        setCancelable(false);
        setContentView(R.layout.dialog_rest_custom);
        confirmButton = findViewById(R.id.btn_dialog_rest_custom);
    }
}
