/*
 * Draws the refund progress timeline for a layout chosen by the caller, one row per status step.
 * Each row's label comes from a numeric code, and its remark and formatted time come from the
 * bean. Flagged steps get a red point and red text, and other steps get grey with the remark
 * cleared. Rows marked with isChangImg then swap the point for a terminated icon. The connector
 * line is hidden when the row's position equals the item count.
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

public class RefundDetailAdapter extends BaseQuickAdapter {

    private int listType;

    public RefundDetailAdapter(int layoutResId, List<DetailsOfRefundInfo.ListStatusBean> data, int type) {
        super(layoutResId, data);
        listType = type;
    }

    public String getResourceText(int id) {
        return mContext.getResources().getString(id);
    }

    protected void convertStatus(BaseViewHolder helper, DetailsOfRefundInfo.ListStatusBean data) {
        // Codes 1 to 3 map to the application, merchant and platform stages; any other value shows
        // refund complete.
        int type = data.getRerundStatus();
        String statusStr;
        if (type == 1) {
            statusStr = getResourceText(R.string.application_for_refund);
        } else if (type == 2) {
            statusStr = getResourceText(R.string.merchant_processing);
        } else if (type == 3) {
            statusStr = getResourceText(R.string.platform_audit);
        } else {
            statusStr = getResourceText(R.string.refund_to_complete);
        }

        String time = "";
        // A timestamp of zero or less leaves the time blank.
        if (data.getCreateTime() > 0) {
            time = DateUtil.formatDateMinute(data.getCreateTime());
        }
        helper.setText(R.id.tv_refund_detail_status, statusStr)
                .setText(R.id.tv_refund_detail_remark, data.getRemark())
                .setText(R.id.tv_refund_detail_time, time);

        ImageView iv = helper.getView(R.id.iv_refund_status);
        TextView textView = helper.getView(R.id.tv_refund_detail_status);
        // Flagged steps use the red point and the hex colour FF644C; unflagged steps lose their
        // remark.
        if (data.isFlag()) {//如果为 true
            iv.setImageResource(R.drawable.shape_dispatching_red_point);
            textView.setTextColor(Color.parseColor("#FF644C"));
        } else {//如果为 false
            iv.setImageResource(R.drawable.shape_dispatching_point);
            helper.setText(R.id.tv_refund_detail_remark, "");
            textView.setTextColor(Color.parseColor("#CCCCCC"));
        }

        // This check runs after the flag branch, so the terminated icon replaces the red or grey
        // point chosen above.
        if (data.isChangImg())
            iv.setImageResource(R.mipmap.icon_refund_terminated);
        View v = helper.getView(R.id.adapter_refund_line);
        // With one row ahead of the data, the last item's position equals the item count, e.g. 4
        // items at positions 1 to 4 hide the line at position 4.
        v.setVisibility(helper.getAdapterPosition() == getData().size() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a ListStatusBean; any other type throws ClassCastException.
        convertStatus(helper, (DetailsOfRefundInfo.ListStatusBean) item);
    }
}
