/*
 * Draws an order's cancellation progress as a vertical timeline with one row per status step. Each
 * row shows a status label chosen from a numeric code, a remark and a formatted time. Flagged
 * steps get a red point and red text, and unflagged steps get a grey point, grey text and a
 * cleared remark. The connector line below a row is hidden when the row's position equals the item
 * count.
 */
package com.rensanix.loong.module.order.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.order.bean.DetailsOfRefundInfo;
import com.rensanix.loong.utils.DateUtil;

import java.util.List;

public class OrderReviewAdapter extends BaseQuickAdapter {

    public OrderReviewAdapter(List data) {
        super(R.layout.adapter_dispatching_detail, data);
    }

    public String getResourceText(int id) {
        return mContext.getResources().getString(id);
    }

    protected void convertStatus(BaseViewHolder helper, DetailsOfRefundInfo.ListStatusBean data) {
        View tvBg = helper.getView(R.id.tv_adapter_dispatching_order_status_des);
        tvBg.setVisibility(View.GONE);
        // With one row ahead of the data, the last item sits at position equal to the count: 3
        // items at positions 1 to 3 hide the line only at position 3.
        helper.getView(R.id.iv_adapter_dispatching_line).setVisibility(helper.getAdapterPosition() != getData().size() ? View.VISIBLE : View.GONE);
        // Codes 1, 2 and 3 get their own labels; any other value, including 0 or 4, falls through
        // to the completed label.
        int type = data.getRerundStatus();
        String statusStr;
        if (type == 1) {
            statusStr = getResourceText(R.string.order_cancel);
        } else if (type == 2) {
            statusStr = getResourceText(R.string.merchant_processing);
        } else if (type == 3) {
            statusStr = getResourceText(R.string.platform_audit);
        } else {
            statusStr = getResourceText(R.string.order_cancel_complete);
        }

        String time = "";
        // A timestamp of zero or less leaves the time field empty instead of formatting it.
        if (data.getCreateTime() > 0) {
            time = DateUtil.formatDateMinute(data.getCreateTime());
        }
        helper.setText(R.id.tv_adapter_dispatching_order_status, statusStr)
                .setText(R.id.tv_adapter_dispatching_order_status_des, data.getRemark())
                .setText(R.id.tv_adapter_dispatching_order_time, time);

        ImageView iv = helper.getView(R.id.iv_adapter_dispatching_point);
        TextView textView = helper.getView(R.id.tv_adapter_dispatching_order_status);
        if (data.isFlag()) {//如果为 true
            // Flagged steps use the red point and the hex colour FF644C for the status text.
            iv.setImageResource(R.drawable.shape_dispatching_red_point);
            textView.setTextColor(Color.parseColor("#FF644C"));
        } else {//如果为 false
            iv.setImageResource(R.drawable.shape_dispatching_point);
            // Unflagged steps clear the remark set just above, so only flagged steps keep their
            // remark text.
            helper.setText(R.id.tv_adapter_dispatching_order_status_des, "");
            textView.setTextColor(Color.parseColor("#CCCCCC"));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a ListStatusBean; any other type throws ClassCastException.
        convertStatus(helper, (DetailsOfRefundInfo.ListStatusBean) item);
    }
}
