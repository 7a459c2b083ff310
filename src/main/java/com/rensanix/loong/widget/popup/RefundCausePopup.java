/*
 * Shows a bottom sheet listing four fixed refund reasons, taken from string resources. The caller
 * registers an OnCauseSelectedListener and calls toggle. Opening the sheet dims the host Activity,
 * and any dismissal restores it. Tapping a reason marks it in the adapter, closes the sheet and
 * reports the reason's position and text to the listener.
 */
package com.rensanix.loong.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanix.loong.R;
import com.rensanix.loong.module.errand.adapter.RefundCauseAdapter;

import java.util.ArrayList;
import java.util.List;

public class RefundCausePopup extends PopupWindow {

    private Context context;
    private View contentView;
    private OnCauseSelectedListener causeListener;

    public RefundCausePopup(Context context) {
        this.context = context;

        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_refund_cause, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside the sheet do not close it, so the user closes it with the close icon,
        // with toggle, or by choosing a reason.
        setOutsideTouchable(false);
        // Runs for every dismissal, including the one after a reason is picked, so the window
        // alpha always returns to 1.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
                setBackgroundAlpha(1f);
            }
        });
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        bindViews();
    }

    private void bindViews() {
        RecyclerView rv = contentView.findViewById(R.id.rv);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);

        rv.setLayoutManager(new LinearLayoutManager(context));
        RefundCauseAdapter adapter = new RefundCauseAdapter();

        // The order here fixes the positions reported to the listener: 0 for the first reason
        // through 3 for the last.
        List<String> causeItems = new ArrayList<>();
        causeItems.add(context.getString(R.string.errand_refund_error_address));
        causeItems.add(context.getString(R.string.errand_refund_plan_changed));
        causeItems.add(context.getString(R.string.errand_refund_delivery_speed_slowly));
        causeItems.add(context.getString(R.string.errand_refund_else));

        rv.setAdapter(adapter);
        adapter.setNewData(causeItems);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The sheet is dismissed before the callback, so the window is already restored
                // when the listener runs. The listener must be set before any item can be tapped.
                adapter.setSelectedPosition(position);
                dismiss();
                causeListener.onCauseSelected(position, (String) (quickAdapter.getData().get(position)));
            }
        });
    }

    /**
     * The constructor context must be an Activity, because it is cast to reach the window.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void toggle(View parent) {
        if (!isShowing()) {
            setBackgroundAlpha(0.5f);
            showAtLocation(parent, Gravity.CENTER | Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }

    public interface OnCauseSelectedListener {
        void onCauseSelected(int position, String cause);
    }

    public void setCauseListener(OnCauseSelectedListener causeListener) {
        this.causeListener = causeListener;
    }
}
