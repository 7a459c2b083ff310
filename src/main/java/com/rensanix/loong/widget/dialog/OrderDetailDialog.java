/*
 * Displays an order's status history as a timeline in a dialog pinned to the bottom of the screen.
 * show builds a new Dialog on every call and sizes its content to the full screen width and 60
 * percent of the height. It then fills a RecyclerView with the items given to the constructor. The
 * adapter turns each entry's numeric order status into a label and lets a positive refund status
 * replace it. The final entry is marked as the current step.
 */
package com.rensanix.loong.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.errand.model.bean.ErrandOrderDetailBean;
import com.rensanix.loong.utils.DateUtils;

import java.util.List;

public class OrderDetailDialog {
    private Context context;
    private List<ErrandOrderDetailBean.OrderRunningStatusListBean> items;
    private Dialog dialog;

    public OrderDetailDialog(Context context, List<ErrandOrderDetailBean.OrderRunningStatusListBean> items) {
        this.context = context;
        // Kept by reference; rows appear in the caller's list order.
        this.items = items;
    }

    public void show() {
        // A new Dialog is created per call, and the field keeps the latest one for the close
        // button to dismiss.
        dialog = new Dialog(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_detail, null);
        dialog.setContentView(view);
        // Read after setContentView so the view already carries layout params to adjust; for
        // example, a 1080 by 1920 screen yields content 1080 pixels wide and (int) 1152.0 = 1152
        // pixels high.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);
        view.setLayoutParams(layoutParams);
        // Window gravity pins the dialog to the bottom edge, and the window animation style
        // applies when it appears and leaves.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Tapping outside dismisses it, as does the close icon below.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        view.findViewById(R.id.iv_order_detail_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.rv_order_detail_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new OrderDetailAdapter(items));
        dialog.show();
    }

    class OrderDetailAdapter extends BaseQuickAdapter<ErrandOrderDetailBean.OrderRunningStatusListBean, BaseViewHolder> {
        public OrderDetailAdapter(List<ErrandOrderDetailBean.OrderRunningStatusListBean> item) {
            super(R.layout.adapter_dispatching_detail, item);
        }

        /**
         * Styles and labels one timeline row. The status description view is always hidden, and
         * createTime, in milliseconds, is formatted as month-day hour:minute.
         */
        protected void bindItem(BaseViewHolder helper, ErrandOrderDetailBean.OrderRunningStatusListBean item) {
            int orderStatusInt = item.orderStatus;
            View line = helper.getView(R.id.iv_adapter_dispatching_line);
            ImageView point = helper.getView(R.id.iv_adapter_dispatching_point);
            TextView order_status_tv = helper.getView(R.id.tv_adapter_dispatching_order_status);
            // Only the last row hides its connector line and uses the highlight point and text
            // colour. Every other row explicitly restores the line and the neutral look, because
            // row views are reused for different positions.
            if (helper.getAdapterPosition() == getData().size() - 1) {//最后一条：隐藏连线，显示红点
                line.setVisibility(View.GONE);
                point.setBackground(mContext.getResources().getDrawable(R.drawable.shape_dispatching_red_point));
                order_status_tv.setTextColor(Color.parseColor("#ff4038"));
            } else {
                line.setVisibility(View.VISIBLE);
                point.setBackground(mContext.getResources().getDrawable(R.drawable.shape_dispatching_point));
                order_status_tv.setTextColor(Color.parseColor("#333333"));
            }
            TextView order_status_des = helper.getView(R.id.tv_adapter_dispatching_order_status_des);
            order_status_des.setVisibility(View.GONE);
            TextView time = helper.getView(R.id.tv_adapter_dispatching_order_time);
            time.setText(DateUtils.formatMillis(item.createTime, "MM-dd HH:mm"));
            // Values 0 to 7 each choose a label; any other value leaves the status text as it was.
            switch (orderStatusInt) {
                case 0:
                    order_status_tv.setText(mContext.getResources().getString(R.string.ordered));
                    break;
                case 1:
                    order_status_tv.setText(mContext.getResources().getString(R.string.paid));
                    break;
                case 2:
                    order_status_tv.setText(mContext.getResources().getString(R.string.rider_received));
                    break;
                case 3:
                    order_status_tv.setText(mContext.getResources().getString(R.string.rider_arrived));
                    break;
                case 4:
                    order_status_tv.setText(mContext.getResources().getString(R.string.rider_got_order));
                    break;
                case 5:
                    order_status_tv.setText(mContext.getResources().getString(R.string.comment));
                    break;
                case 6:
                    order_status_tv.setText(mContext.getResources().getString(R.string.completed));
                    break;
                case 7:
                    order_status_tv.setText(mContext.getResources().getString(R.string.order_cancelled));
                    break;
                default:
                    break;
            }

            // The null check comes before unboxing the Integer so a missing refund status cannot
            // throw; zero or a negative value keeps the order label.
            if (item.rerundStatus != null && item.rerundStatus > 0) {
                int refundStatus = item.rerundStatus;
                // The refund label replaces the order label: 1 and 3 both map to refunding, 2 to
                // rejected and 4 to refunded and closed. For example, orderStatus 6 with
                // rerundStatus 4 shows the refunded-and-closed text instead of the completed one.
                switch (refundStatus) {
                    case 1:
                        order_status_tv.setText(mContext.getResources().getString(R.string.refunding));
                        break;
                    case 2:
                        order_status_tv.setText(mContext.getResources().getString(R.string.rider_delivering_order_refund_rejected));
                        break;
                    case 3:
                        order_status_tv.setText(mContext.getResources().getString(R.string.refunding));
                        break;
                    case 4:
                        order_status_tv.setText(mContext.getResources().getString(R.string.order_refunded_closed));
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, ErrandOrderDetailBean.OrderRunningStatusListBean item) {
            bindItem(helper, item);
        }
    }
}
