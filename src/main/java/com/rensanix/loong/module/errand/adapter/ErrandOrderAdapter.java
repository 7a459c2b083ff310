/*
 * Adapter for the running-errand order list. convert fills each row with the pickup and delivery
 * addresses, contacts, goods summary and creation time, and picks the address icons by app
 * language. updateStatus then sets the status label and an optional action button. That button
 * hands its row's item to the listener registered through setOrderClickListener, which is read at
 * click time, so it may be set after rows are bound. A positive refund state can replace the label
 * chosen from the order status.
 */
package com.rensanix.loong.module.errand.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.errand.model.bean.ErrandOrderInfo;
import com.rensanix.loong.utils.DateUtil;
import com.rensanix.loong.utils.DensityUtils;
import com.rensanix.loong.utils.TextFormatUtil;

import java.util.List;

public class ErrandOrderAdapter extends BaseQuickAdapter<ErrandOrderInfo.OrderRunningListBean, BaseViewHolder> {

    /**
     * Null until setOrderClickListener is called; button clicks do nothing until then.
     */
    private OrderClickListener clickListener;

    public interface OrderClickListener {
        void onOrderClick(ErrandOrderInfo.OrderRunningListBean listBean);
    }

    public ErrandOrderAdapter(List<ErrandOrderInfo.OrderRunningListBean> list) {
        super(R.layout.adapter_errand_item, list);
    }

    /**
     * Shortcut for reading a string resource through the adapter's context.
     */
    public String getStringById(int id) {
        return mContext.getResources().getString(id);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ErrandOrderInfo.OrderRunningListBean item) {
        AppCompatTextView takeAddressView = helper.getView(R.id.tv_adapter_errand_order_takeAddress);
        AppCompatTextView sendAddressView = helper.getView(R.id.tv_adapter_errand_order_sendAddress);
        // A house number, when present, is prefixed with a comma: "12" and "Main St" give "12,Main
        // St". An empty or null house number leaves the address as it is.
        String takeAddress = TextUtils.isEmpty(item.takeHouseNumber) ? item.takeAddress : item.takeHouseNumber + "," + item.takeAddress;
        String takeUserInfo = item.takeName + " " + item.takePhone;
        String sendAddress = TextUtils.isEmpty(item.sendHouseNumber) ? item.sendAddress : item.sendHouseNumber + "," + item.sendAddress;
        String sendUserInfo = item.sendName + " " + item.sendPhone;
        // The goods summary is the type, the formatted weight and the kilogram unit, separated by
        // spaces.
        String type = item.goodsType + " " + TextFormatUtil.formatDecimal(item.goodsWeight) + " " + mContext.getResources().getString(R.string.weight_kg);
        // isCollecting 1 appends the cash-on-delivery string to the express title; any other value
        // shows the express title alone.
        String errandTitle = (item.isCollecting ==1?getStringById(R.string.express) + getStringById(R.string.cod):getStringById(R.string.express));
        helper.setText(R.id.tv_adapter_errand_content,errandTitle);
        helper.setText(R.id.tv_adapter_errand_order_takeAddress, takeAddress)
                .setText(R.id.tv_adapter_takeName, takeUserInfo)
                .setText(R.id.tv_adapter_errand_order_sendAddress, sendAddress)
                .setText(R.id.tv_adapter_errand_order_sendName, sendUserInfo)
                .setText(R.id.tv_adapter_errand_createTime, DateUtil.formatDate(item.createTime))
                .setText(R.id.tv_adapter_errand_type, type);
        Drawable drawable;
        // Only the language value "zh" selects the Chinese icons; any other value, null included,
        // falls back to the English set.
        if (TextUtils.equals("zh", AppPrefs.getLanguage())) {
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_errand_send);
            // setCompoundDrawables uses the bounds already on the drawable, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sendAddressView.setCompoundDrawables(drawable, null, null, null);
            sendAddressView.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 5.0F));
            // The drawable variable is reused here: after the send icon is attached, it holds the
            // pickup icon, which is sized and attached to the take address view after the branch.
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_errand_get);
        } else {
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_errand_send_en);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            sendAddressView.setCompoundDrawables(drawable, null, null, null);
            sendAddressView.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 5.0F));
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_errand_get_en);

        }

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        takeAddressView.setCompoundDrawables(drawable, null, null, null);
        takeAddressView.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 5.0F));
        AppCompatTextView statusTextView = helper.getView(R.id.tv_adapter_errand_order_status);
        AppCompatTextView toPay = helper.getView(R.id.tv_adapter_errand_order_to_pay);

        // Runs on every bind, so a recycled row takes this order's label and button state.
        updateStatus(item, statusTextView, toPay);
        // A new listener is set on each bind, so a click reports the item currently shown in this
        // row.
        toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onOrderClick(item);
                }
            }
        });
    }

    public void setOrderClickListener(OrderClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Sets the label from orderStatus, then lets a positive rerundStatus replace it. The action
     * button is shown only for statuses 0, 5, 6 and 7.
     */
    public void updateStatus(ErrandOrderInfo.OrderRunningListBean item, TextView status, AppCompatTextView toPay) {
        // Hidden first, so statuses 1 to 4 and any unlisted value end with no button.
        toPay.setVisibility(View.GONE);
        switch (item.orderStatus) {
            // Status 0 shows a pay button with light text on the errand button background.
            case 0:
                toPay.setVisibility(View.VISIBLE);
                toPay.setText(mContext.getString(R.string.to_pay));
                toPay.setTextColor(mContext.getResources().getColor(R.color.bg_white1));
                toPay.setBackground(mContext.getResources().getDrawable(R.drawable.shape_errand_btn_bg));
                status.setText(getStringById(R.string.pay));
                break;
            case 1:
                status.setText(getStringById(R.string.pending_order));
                break;
            case 2:
                status.setText(mContext.getResources().getString(R.string.rider_order));
                break;
            case 3:
                status.setText(mContext.getResources().getString(R.string.rider_way));
                break;
            case 4:
                status.setText(mContext.getResources().getString(R.string.rider_arriving));
                break;
            // Statuses 5, 6 and 7 share the reorder button and differ only in the label.
            case 5:
                toPay.setVisibility(View.VISIBLE);
                toPay.setText(mContext.getString(R.string.order_list_place_the_order_again));
                toPay.setTextColor(mContext.getResources().getColor(R.color.red_fb4e44));
                toPay.setBackground(mContext.getResources().getDrawable(R.drawable.button_style));
                status.setText(getStringById(R.string.rating));
                break;
            case 6:
                toPay.setVisibility(View.VISIBLE);
                toPay.setText(mContext.getString(R.string.order_list_place_the_order_again));
                toPay.setTextColor(mContext.getResources().getColor(R.color.red_fb4e44));
                toPay.setBackground(mContext.getResources().getDrawable(R.drawable.button_style));
                status.setText(getStringById(R.string.completed));
                break;
            case 7:
                toPay.setVisibility(View.VISIBLE);
                toPay.setText(mContext.getString(R.string.order_list_place_the_order_again));
                toPay.setTextColor(mContext.getResources().getColor(R.color.red_fb4e44));
                toPay.setBackground(mContext.getResources().getDrawable(R.drawable.button_style));
                status.setText(getStringById(R.string.cancelled));
                break;
        }
        // Refund states change only the label and never the button. For example, orderStatus 6
        // with rerundStatus 1 shows the refunding label while the reorder button stays visible.
        if (item.rerundStatus > 0) {
            switch (item.rerundStatus) {
                case 1:
                    status.setText(mContext.getResources().getString(R.string.refund_refunding));
                    break;
                // rerundStatus 2 sets the same label the first switch gave for order statuses 2 to
                // 6; statuses 0, 1 and 7 keep their label.
                case 2:
                    if (2 == item.orderStatus) {
                        status.setText(mContext.getResources().getString(R.string.rider_order));
                    }
                    if (3 == item.orderStatus) {
                        status.setText(mContext.getResources().getString(R.string.rider_way));
                    }
                    if (4 == item.orderStatus) {
                        status.setText(mContext.getResources().getString(R.string.rider_arriving));
                    }
                    if (5 == item.orderStatus) {
                        status.setText(getStringById(R.string.rating));
                    }
                    if (6 == item.orderStatus) {
                        status.setText(getStringById(R.string.completed));
                    }

                    break;
                // rerundStatus 3 shows the same refunding label as 1, and 4 shows the order
                // cancelled label; any larger value leaves the label unchanged.
                case 3:
                    status.setText(mContext.getResources().getString(R.string.refund_refunding));
                    break;
                case 4:
                    status.setText(mContext.getResources().getString(R.string.order_cancelled));
                    break;
            }
        }

    }

}
