/*
 * Binds message entries to list rows, filling each row's title, text and a minute-precision
 * creation date.
 */
package com.rensanix.loong.module.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.MsgInfo;
import com.rensanix.loong.utils.DateUtil;

public class NotifyAdapter extends BaseQuickAdapter<MsgInfo, BaseViewHolder> {

    public NotifyAdapter() {
        super(R.layout.notify_list_item);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MsgInfo item) {
        bindNotify(baseViewHolder, item);

    }

    /**
     * 绑定通知
     */
    protected void bindNotify(BaseViewHolder baseViewHolder, MsgInfo item) {
        // The unread marker shows only when isRead is not 1 and userId is not 0; e.g. isRead 0
        // with userId 7 shows it, while isRead 0 with userId 0 hides it. Visibility is set in both
        // branches because recycled holders keep the previous row's state.
        if (item.getIsRead() == 1 || item.getUserId() == 0) {
            baseViewHolder.setVisible(R.id.msg_centet_item_iv_read, false);
        } else {
            baseViewHolder.setVisible(R.id.msg_centet_item_iv_read, true);
        }
        baseViewHolder
                .setText(R.id.notify_name, item.getTitle())
                .setText(R.id.notify_desc, item.getText())
                .setText(R.id.notify_date, DateUtil.formatDateMinute(item.getCreateTime()));
    }
}
