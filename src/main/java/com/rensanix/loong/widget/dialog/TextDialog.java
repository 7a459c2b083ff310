/*
 * Non-cancelable dialog with content text and one confirm button, both bound in onCreate on the
 * first show or create.
 */
package com.rensanix.loong.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensanix.loong.R;

public class TextDialog extends Dialog {

    private TextView confirmButton;
    private TextView contentView;

    public TextDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
    }

    /**
     * confirmButton is null before onCreate, so call this only after the dialog has been shown or
     * created.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    /**
     * Text set before onCreate is dropped by the null check rather than stored, so set the content
     * after showing.
     */
    public void setContent(String content){
        if (contentView != null){
            contentView.setText(content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialog_text_custom);
        confirmButton = findViewById(R.id.btn_dialog_text_custom);
        contentView = findViewById(R.id.tv_common_dialog_content);
    }
}
