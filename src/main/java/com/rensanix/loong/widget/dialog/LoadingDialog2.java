/*
 * A non-cancellable-by-code loading dialog that shows itself as soon as it is constructed and
 * closes when touched outside or when close() is called.
 */
package com.rensanix.loong.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rensanix.loong.R;

public class LoadingDialog2 extends Dialog {



    private Context context;

    public LoadingDialog2(Context context) {
        super(context, R.style.dialog_loading);
        this.context = context;
        setContentView(R.layout.dialog_loading);
        // Touching outside the window cancels and hides the dialog.
        setCanceledOnTouchOutside(true);
        if (!this.isShowing()) {
            this.show();
        }
    }

    /**
     * loadFlag 0 selects the plain loading layout, and any other value selects the car layout.
     * Only loadFlag 1 also loads the loading image into iv_load through Glide, with the same
     * resource used as placeholder and error image.
     */
    public LoadingDialog2(Context context, int loadFlag) {
        super(context, R.style.dialog_loading);
        this.context = context;
        setContentView( loadFlag == 0 ? R.layout.dialog_loading : R.layout.dialog_car_loading);
        setCanceledOnTouchOutside(true);
        this.show();
        if (loadFlag == 1) {
            ImageView ivLoad = findViewById(R.id.iv_load);
            Glide.with(this.context).load(Integer.valueOf(R.mipmap.icon_load_image))
                                .apply(new RequestOptions().placeholder(R.mipmap.icon_load_image).centerCrop().error(R.mipmap.icon_load_image))
                                .into(ivLoad);
        }

    }

    public void close() {
        this.dismiss();
    }

}
