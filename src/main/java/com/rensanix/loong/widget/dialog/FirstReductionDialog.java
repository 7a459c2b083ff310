package com.rensanix.loong.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.FirstReductionInfo;

/**
 * Shows the first-order offer picture at 80% of the screen width. A tap on the picture or
 * outside it closes the dialog.
 */
public class FirstReductionDialog extends Dialog {
    private final Activity activity;
    private final FirstReductionInfo info;

    public FirstReductionDialog(Activity activity, FirstReductionInfo info) {
        super(activity, R.style.CustomDialogStyle);
        this.activity = activity;
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView pictureView = new ImageView(activity);
        pictureView.setAdjustViewBounds(true);
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(pictureView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setAttributes(params);
        // The caller has already fetched the picture, so it comes from Glide's cache.
        Glide.with(activity).load(info.picture).into(pictureView);
    }
}
