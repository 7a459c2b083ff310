/*
 * A bottom-sheet dialog listing six refund or cancel reasons, with a title chosen by type. The
 * constructor picks the reason strings by existOrHosted (the fourth and fifth differ between 1 and
 * other values), wraps each in a RefundReason, and creates the dialog once. show inflates the same
 * layout as the order-detail dialog and lists the reasons. A tap reports the 1-based position as a
 * string to the listener, dismisses the dialog, and marks that row as the only selected one.
 */
package com.rensanix.loong.module.order.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 退货理由
 */

public class RefundReasonDialog {
    private Context context;
    /**
     * Picks the title: 0 shows the refund-cause string, any other value shows the
     * cancel-description string.
     */
    public int type;
    /**
     * Exactly six entries in both branches. The reported reason codes "1" to "6" are their
     * positions.
     */
    private String[] reasons;
    private List<RefundReason> items;
    private Dialog dialog;
    private OnReasonSelectedListener listener;

    public RefundReasonDialog(Context context, int type, int existOrHosted) {
        this.context = context;
        this.type = type;
        if (existOrHosted == 1) {
            reasons = new String[]{context.getString(R.string.refund_greens_wrong), context.getString(R.string
                    .refund_change_of_the_plan), context.getString(R.string.refund_no_discount), context.getString(R
                    .string.wrong_recipient_info), context.getString(R.string.refund_footed), context.getString(R
                    .string.refund_else)};
        } else {
            reasons = new String[]{context.getString(R.string.refund_greens_wrong), context.getString(R.string
                    .refund_change_of_the_plan), context.getString(R.string.refund_no_discount), context.getString(R
                    .string.refund_address_error), context.getString(R.string.refund_slow_footed), context.getString
                    (R.string.refund_else)};

        }
        items = new ArrayList<>();
        // Created once here, so repeated show calls reuse the same dialog and replace its content
        // view each time.
        dialog = new Dialog(context, R.style.BottomDialog);

        for (String reason : reasons) {
            RefundReason refundReason = new RefundReason();
            refundReason.setText(reason);
            items.add(refundReason);
        }

    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_detail, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        view.findViewById(R.id.iv_order_detail_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The title TextView of the shared dialog_order_detail layout, relabelled for this dialog.
        TextView reason = view.findViewById(R.id.tv_order_track);
        reason.setText(type == 0 ? context.getResources().getString(R.string.refund_cause) : context.getResources()
                .getString(R.string.order_cod_cancel_des));
        RecyclerView recyclerView = view.findViewById(R.id.rv_order_detail_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RefundReasonAdapter refundReasonAdapter = new RefundReasonAdapter(items);
        recyclerView.setAdapter(refundReasonAdapter);
        dialog.show();
        refundReasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // Sends the row number, not the text. For example, tapping the third row sends
                    // "3". The dialog closes only when a listener is set; without one it stays
                    // open and just shows the highlight.
                    listener.onReasonSelected(String.valueOf(position + 1));
                    dialog.dismiss();
                }
                // Clears every item before marking the tapped one, so at most one reason is
                // selected at a time.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelected(false);
                }
                items.get(position).setSelected(true);
                // Rebinds all rows so the old highlight turns grey and the new one turns orange.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setListener(OnReasonSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A row model holding the reason text and its selection flag. The adapter reads selected
     * through the field directly, since there is no getter.
     */
    class RefundReason {

        private String text;
        private boolean selected;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    class RefundReasonAdapter extends BaseQuickAdapter {

        public RefundReasonAdapter(List<RefundReason> data) {
            super(R.layout.adapter_order_refund_dialog, data);
        }

        /**
         * Colours the row text by the selected flag. Both branches set a colour, so recycled
         * holders never keep a stale highlight.
         */
        protected void bindReason(BaseViewHolder helper, RefundReason item) {
            String reason = item.getText();
            helper.setText(R.id.tv_order_refund_dialog, reason);
            TextView reasonTv = helper.getView(R.id.tv_order_refund_dialog);
            if (item.selected) {
                reasonTv.setTextColor(Color.parseColor("#FF644C"));
            } else {
                reasonTv.setTextColor(Color.parseColor("#333333"));
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            RefundReason reason = (RefundReason) item;
            bindReason(helper, reason);
        }
    }

    public interface OnReasonSelectedListener {
        void onReasonSelected(String reason);
    }
}
