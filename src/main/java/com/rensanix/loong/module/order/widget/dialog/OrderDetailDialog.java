/*
 * A bottom-sheet dialog that shows an order's status history as a vertical timeline in a
 * RecyclerView. The constructor copies the order's info entries into a LinkedList. Each show call
 * builds a new dialog that is full screen width and 60% of screen height. The inner adapter binds
 * each entry: the last row is drawn as the current step (red point, no connecting line, red text),
 * and the status text depends on the entry's orderStatus, adjusted by viewMode and payStatus.
 * Times come from DateUtil, except for status -1, which uses the order's invite_time.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.order.bean.OrderDetailInfo;
import com.rensanix.loong.utils.DateUtil;

import java.util.LinkedList;
import java.util.List;

public class OrderDetailDialog {
    private Dialog dialog;
    private Context context;
    /**
     * Entry list taken from the order bean. It is only used to fill displayedOrders.
     */
    private List<OrderDetailInfo.OrderInfoBean> orderInfos;
    /**
     * Boxed so it may be null. Only status 1 reads it, and it checks for null before comparing
     * with 2.
     */
    private Integer payStatus;
    private int viewMode;
    /**
     * Own copy of the entries handed to the adapter, so the adapter's list does not share identity
     * with the bean's list.
     */
    private final LinkedList<OrderDetailInfo.OrderInfoBean> displayedOrders;

    public OrderDetailDialog(Context context, OrderDetailInfo orderDetail, Integer payStatus, int viewMode) {
        this.context = context;
        this.orderInfos = orderDetail.getOrderInfo();
        this.payStatus = payStatus;
        this.viewMode = viewMode;
        this.orderDetail = orderDetail;
        this.displayedOrders = new LinkedList<>();
        // A null getOrderInfo() makes addAll throw NullPointerException, so the constructor needs
        // a non-null list.
        displayedOrders.addAll(orderInfos);
    }

    public void show() {
        dialog = new Dialog(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_detail, null);
        dialog.setContentView(view);
        // Read after setContentView, which gives the view layout params. A view inflated with a
        // null root has none, so reading them earlier would return null.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1920-pixel-tall screen gives a dialog 1152 pixels high.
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
        RecyclerView recyclerView = view.findViewById(R.id.rv_order_detail_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Binds to displayedOrders, so the timeline rows follow the constructor's order, one row
        // per entry.
        final DispatchingAdapter2 adapter = new DispatchingAdapter2(displayedOrders);
        recyclerView.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Kept for invite_time, which only the status -1 row uses.
     */
    private OrderDetailInfo orderDetail;
    class DispatchingAdapter2 extends BaseQuickAdapter {

        public DispatchingAdapter2(List<OrderDetailInfo.OrderInfoBean> data) {
            super(R.layout.adapter_dispatching_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            OrderDetailInfo.OrderInfoBean orderInfoBean = (OrderDetailInfo.OrderInfoBean) item;
            bindOrderItem(helper, orderInfoBean);
        }

        /**
         * Sets marker style by position, then text and time by status. Statuses outside the switch
         * leave the status and time text from whatever row the recycled holder showed before.
         */
        protected void bindOrderItem(BaseViewHolder helper, OrderDetailInfo.OrderInfoBean item) {
            int orderStatus = item.getOrderStatus();
            View iv_line = helper.getView(R.id.iv_adapter_dispatching_line);
            ImageView iv_point = helper.getView(R.id.iv_adapter_dispatching_point);
            TextView tv_status = helper.getView(R.id.tv_adapter_dispatching_order_status);
            // Only the final row is the current step. It drops the connecting line and turns red,
            // and every other row is reset to grey so recycled holders do not keep the red style.
            if (helper.getAdapterPosition() == getData().size() - 1) {
                iv_line.setVisibility(View.GONE);
                iv_point.setBackground(mContext.getResources().getDrawable(R.drawable.shape_dispatching_red_point));
                tv_status.setTextColor(Color.parseColor("#ff4038"));
            } else {
                iv_line.setVisibility(View.VISIBLE);
                iv_point.setBackground(mContext.getResources().getDrawable(R.drawable.shape_dispatching_point));
                tv_status.setTextColor(Color.parseColor("#333333"));
            }
            TextView tv_status_des = helper.getView(R.id.tv_adapter_dispatching_order_status_des);
            TextView tv_time = helper.getView(R.id.tv_adapter_dispatching_order_time);
            // The description line is hidden for every status.
            tv_status_des.setVisibility(View.GONE);
            String time;
            switch (orderStatus) {
                case 6:
                    tv_status.setText(mContext.getResources().getString(R.string.takeaway));
                    // With viewMode 1, the text is replaced by the customer-picked string. The
                    // early return ends binding, which has the same effect as the break since
                    // nothing follows the switch.
                    if (viewMode == 1) {
                        tv_status.setText(mContext.getResources().getString(R.string.customer_picked));
                        time = DateUtil.formatShortDateTime(item.getCreateTime());
                        tv_time.setText(time);
                        return;
                    }
                    time = DateUtil.formatShortDateTime(item.getCreateTime());
                    tv_time.setText(time);
                    break;
                case 5:
                    tv_status.setText(mContext.getResources().getString(R.string.rider_cargo));
                    time = DateUtil.formatShortDateTime(item.getCreateTime());
                    tv_time.setText(time);
                    // The time is already set, so viewMode 1 only swaps the status text.
                    if (viewMode == 1) {
                        tv_status.setText(mContext.getResources().getString(R.string.merchant_order_now_preparing));
                        return;
                    }
                    break;
                case 4:
                    tv_status.setText(mContext.getResources().getString(R.string.order_rider));
                    time = DateUtil.formatShortDateTime(item.getCreateTime());
                    tv_time.setText(time);
                    break;
                case 3:
                    tv_status.setText(mContext.getResources().getString(R.string.rider_order));
                    time = DateUtil.formatShortDateTime(item.getCreateTime());
                    tv_time.setText(time);
                    break;
                case 2:
                    tv_status.setText(mContext.getResources().getString(R.string.business_receipt));
                    time = DateUtil.formatShortDateTime(item.getCreateTime());
                    tv_time.setText(time);
                    break;
                case 1:
                    // payStatus 2 selects the pay-success text; null or any other value selects
                    // the paid text.
                    if (payStatus != null && payStatus == 2) {
                        tv_status.setText(mContext.getResources().getString(R.string.order_pay_order_success));
                        time = DateUtil.formatShortDateTime(item.getCreateTime());
                        tv_time.setText(time);
                    } else {
                        tv_status.setText(mContext.getResources().getString(R.string.order_paid));
                        time = DateUtil.formatShortDateTime(item.getCreateTime());
                        tv_time.setText(time);
                    }
                    break;
                case 0:
                    tv_status.setText(mContext.getResources().getString(R.string.order_submitted));
                    time = DateUtil.formatShortDateTime(item.getCreateTime());
                    tv_time.setText(time);
                    break;
                case -1:
                    tv_status.setText(mContext.getResources().getString(R.string.self_pickup_1));
                    // Drops the first five characters of invite_time. For example, a 16-character
                    // string leaves its last 11. A null value or one shorter than five characters
                    // throws.
                    time = orderDetail.invite_time.substring(5, orderDetail.invite_time.length());
                    tv_time.setText(time);
                    break;
                case 7:
                    tv_status.setText(mContext.getResources().getString(R.string.your_order_has_cancel));
                    time = DateUtil.formatShortDateTime(item.getCreateTime());
                    tv_time.setText(time);
                    break;
                case 8:
                    tv_status.setText(mContext.getResources().getString(R.string.order_completed));
                    time = DateUtil.formatShortDateTime(item.getCreateTime());
                    tv_time.setText(time);
                    break;
                case 9:
                    tv_status.setText(mContext.getResources().getString(R.string.rider_arrived));
                    time = DateUtil.formatShortDateTime(item.getCreateTime());
                    tv_time.setText(time);
                    break;
            }
        }
    }
}
