/*
 * Renders an order's delivery progress as a vertical timeline, one row per status entry. convert
 * hands each row to bindStatusItem. That method first styles the row's dot and connector line by
 * its position, then sets the delivery-way label, then fills the status title, description, time
 * and rider panel from the entry's status code. The rider panel is only made visible on the last
 * row. setDeliveryWay and setCallClickListener store values that are read when rows bind or are
 * clicked, so they should be called before the list is shown or followed by a refresh.
 */
package com.rensanix.loong.module.order.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.order.bean.DispatchingInfo;
import com.rensanix.loong.utils.DateUtil;

import java.util.List;

/**
 * @数据加载及显示功能类，包括点击事件
 */

public class DispatchingAdapter extends BaseQuickAdapter<DispatchingInfo.OrderStatusInfoBean, BaseViewHolder> {
    /**
     * These fields must stay final with literal initialisers, because the switch in bindStatusItem
     * uses them as case labels and Java only accepts constant variables there; codes with no
     * matching constant leave the row's texts untouched.
     */
    public final int statusSubmitted=1;
    public final int statusReceipt=2;
    public final int statusRiderOrder=3;
    public final int statusRiderCargo=5;
    public final int statusTakeaway=6;
    public final int statusRiderArrived=9;
    /**
     * Shown as the order-name label on every row; null or empty falls back to the store
     * distribution string.
     */
    public String deliveryWay;
    /**
     * Only the rider-order row reads this; the value 2 selects the delivery_loong description and
     * any other value the merchant one.
     */
    public int deliveryType;

    /**
     * The raw List is expected to hold DispatchingInfo.OrderStatusInfoBean items, the adapter's
     * item type.
     */
    public DispatchingAdapter(List data) {
        super(R.layout.adapter_dispatching_detail, data);
    }

    /**
     * Rows that are already bound keep their old label until they are bound again, for example
     * after notifyDataSetChanged.
     */
    public void setDeliveryWay(int deliveryType,String deliveryWay){
        this.deliveryType=deliveryType;
        this.deliveryWay=deliveryWay;
    }

    protected void bindStatusItem(BaseViewHolder helper, DispatchingInfo.OrderStatusInfoBean item) {
        // The position is compared with getData().size() without subtracting any header count, so
        // the last-row checks below match the last data entry only while the adapter has no header
        // views.
        int position = helper.getAdapterPosition();
        View riderLayout = helper.getView(R.id.rl_dispatching_detail_rider);
        ImageView point = helper.getView(R.id.iv_adapter_dispatching_point);
        ImageView line = helper.getView(R.id.iv_adapter_dispatching_line);
        TextView orderStatusTv = helper.getView(R.id.tv_adapter_dispatching_order_status);
        TextView orderStatusDesTv = helper.getView(R.id.tv_adapter_dispatching_order_status_des);
        TextView orderTimeTv = helper.getView(R.id.tv_adapter_dispatching_order_time);
        TextView orderNameTv=helper.getView(R.id.tv_adapter_dispatching_order_name);

        // The colour and dot are reset on every bind because view holders are recycled; the
        // branches below then override them.
        line.setBackgroundColor(Color.parseColor("#FF644C"));
        point.setBackgroundResource(R.drawable.shape_dispatching_point);

        // With 4 entries, position 3 is the newest step: it gets the red dot and red title, and
        // its connector is hidden since nothing follows it.
        if (position == getData().size() - 1) {
            line.setVisibility(View.INVISIBLE);
            point.setVisibility(View.VISIBLE);
            orderStatusTv.setTextColor(Color.parseColor("#FF644C"));
            point.setBackgroundResource(R.drawable.shape_dispatching_red_point);
        } else {
            line.setVisibility(View.VISIBLE);
            point.setVisibility(View.VISIBLE);
            orderStatusTv.setTextColor(Color.parseColor("#333333"));
            line.setBackgroundColor(Color.parseColor("#D9D9D9"));
        }

        // This must run after the block above, which painted non-last lines grey; with 4 entries,
        // position 2's line turns red so the segment leading into the newest step is highlighted.
        if(position == getData().size() - 2){
            line.setBackgroundColor(Color.parseColor("#FF644C"));
        }
        String distributionWay="";
        if(TextUtils.isEmpty(deliveryWay)) {
            distributionWay=mContext.getResources().getString(R.string.distribution_way_store);
            orderNameTv.setText(distributionWay);
        }else{
            distributionWay=deliveryWay;
            orderNameTv.setText(distributionWay);
        }
        switch (item.getOrderStatus()) {
            case statusSubmitted:
                //已提交
                orderStatusTv.setText(mContext.getResources().getString(R.string.order_submitted));
                orderStatusDesTv.setText(mContext.getResources().getString(R.string.confirmation));
                riderLayout.setVisibility(View.GONE);
                orderStatusDesTv.setVisibility(View.VISIBLE);
                orderTimeTv.setText(DateUtil.formatDateMinute(item.getCreateTime()));
                break;
            case statusReceipt:
                //商户接单
                orderStatusTv.setText(mContext.getResources().getString(R.string.business_receipt));
                orderStatusDesTv.setText(mContext.getResources().getString(R.string.delivery_des));
                riderLayout.setVisibility(View.GONE);
                orderStatusDesTv.setVisibility(View.VISIBLE);
                orderTimeTv.setText(DateUtil.formatDateMinute(item.getCreateTime()));
                break;
            case statusRiderOrder:
                //骑手接单
                orderStatusTv.setText(mContext.getResources().getString(R.string.rider_order));
                orderTimeTv.setText(DateUtil.formatDateMinute(item.getCreateTime()));
                // On the newest step the rider panel takes the description's place; on older steps
                // of the same status only the description shows.
                if (position == getData().size() - 1) {
                    riderLayout.setVisibility(View.VISIBLE);
                    orderStatusDesTv.setVisibility(View.GONE);
                } else {
                    riderLayout.setVisibility(View.GONE);
                    orderStatusDesTv.setVisibility(View.VISIBLE);
                }

                //平台配送或商家配送
                if(deliveryType==2){
                    orderStatusDesTv.setText(mContext.getResources().getString(R.string.delivery_loong));
                }else {
                    orderStatusDesTv.setText(mContext.getResources().getString(R.string.delivery_merchant));
                }
                break;
            case statusRiderCargo:
                //骑手取货
                orderStatusTv.setText(mContext.getResources().getString(R.string.rider_cargo));
                orderStatusDesTv.setText(mContext.getResources().getString(R.string.rider_his_way_oow));
                orderTimeTv.setText(DateUtil.formatDateMinute(item.getCreateTime()));
                if (position == getData().size() - 1) {
                    riderLayout.setVisibility(View.VISIBLE);
                    orderStatusDesTv.setVisibility(View.GONE);
                } else {
                    riderLayout.setVisibility(View.GONE);
                    orderStatusDesTv.setVisibility(View.VISIBLE);
                }
                break;
            case statusTakeaway:
                //外卖已送达
                orderStatusTv.setText(mContext.getResources().getString(R.string.takeaway));
                riderLayout.setVisibility(View.GONE);
                orderStatusDesTv.setVisibility(View.VISIBLE);
                orderStatusDesTv.setText(mContext.getResources().getString(R.string.order_enjoy));
                orderTimeTv.setText(DateUtil.formatDateMinute(item.getCreateTime()));
                break;
            case statusRiderArrived:
               //骑手到达
                orderStatusTv.setText(mContext.getResources().getString(R.string.rider_arrived));
                orderStatusDesTv.setText(mContext.getResources().getString(R.string.rides_taking));
                orderTimeTv.setText(DateUtil.formatDateMinute(item.getCreateTime()));
                if (position == getData().size() - 1) {
                    riderLayout.setVisibility(View.VISIBLE);
                    orderStatusDesTv.setVisibility(View.GONE);
                } else {
                    riderLayout.setVisibility(View.GONE);
                    orderStatusDesTv.setVisibility(View.VISIBLE);
                }
                break;
        }

        // A new click handler is set on each bind, and it checks callListener at click time, so a
        // listener registered after binding still receives clicks.
        helper.getView(R.id.call_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callListener!=null){
                    callListener.onCallClick();
                }
            }
        });
    }


    /**
     * Null until setCallClickListener is called; phone clicks before then are ignored.
     */
    private CallClickListener callListener;

    public interface CallClickListener{
        void onCallClick();
    }

    public void setCallClickListener(CallClickListener callListener){
        this.callListener=callListener;
    }


    @Override
    protected void convert(BaseViewHolder helper, DispatchingInfo.OrderStatusInfoBean item) {
        bindStatusItem(helper, item);
    }
}
