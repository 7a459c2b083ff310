/*
 * Shows a dialog with two actions whose clicks go to listeners supplied by the caller: the scope
 * listener from the constructor and an optional go-home listener. onCreate inflates the layout,
 * makes the dialog cancelable and binds both buttons.
 */
package com.rensanix.loong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensanix.loong.R;

/**
 * 用户收货地址不在店铺配送范围内的dialog
 *
 */
public class SellerNotScopeDialog extends Dialog {


    Activity activity;

    private View.OnClickListener scopeListener;//查看配送范围监听器
    private View.OnClickListener goHomeListener;//返回首页监听器

    public SellerNotScopeDialog(Activity activity, View.OnClickListener scopeListener) {
        super(activity, R.style.no_style_dialog);
        this.activity = activity;
        this.scopeListener = scopeListener;
    }

    public void setGoHomeListener(View.OnClickListener goHomeListener) {
        this.goHomeListener = goHomeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_seller_not_scope_dialog);
        setCancelable(true);
        Button btnScope = findViewById(R.id.btn_dialog_seller_not_scope);
        TextView goHome = findViewById(R.id.btn_dialog_seller_not_go_home);
        btnScope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scope button leaves the dialog open; closing it is up to the listener.
                if (scopeListener != null) {
                    scopeListener.onClick(v);
                }
            }
        });
        goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, and does nothing, not even dismiss, while
                // no go-home listener is set.
                if (goHomeListener != null) {
                    dismiss();
                    goHomeListener.onClick(v);
                }
            }
        });
    }
}
