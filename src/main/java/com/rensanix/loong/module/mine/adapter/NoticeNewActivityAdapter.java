/*
 * Binds activity notices in the message centre into rows of a caller-supplied layout, showing the
 * title, the formatted creation time and an activity image.
 */
package com.rensanix.loong.module.mine.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.mine.model.bean.MsgInfo;
import com.rensanix.loong.utils.DateUtil;
import com.rensanix.loong.utils.GlideUtils;

import java.util.List;

/**
 * 消息中心 -- 新活动
 */
public class NoticeNewActivityAdapter extends BaseQuickAdapter<MsgInfo, BaseViewHolder> {

    public NoticeNewActivityAdapter(int layoutResId, List<MsgInfo> data) {
        super(layoutResId, data);
    }

    protected void bindNotice(BaseViewHolder helper, MsgInfo item) {
        helper.setText(R.id.item_notice_new_activity_tv_title, item.getTitle())
                .setText(R.id.tv_notice_new_activity_time, DateUtil.formatDateTime(item.getCreateTime()));
        // The activity photos are passed as a plain Object to loadImageObject, with
        // icon_msg_detail in both resource argument slots. The image view is looked up on each
        // bind, so recycled rows reload their image.
        GlideUtils.loadImageObject(mContext, (Object) item.getActivityPhotos(), R.mipmap.icon_msg_detail,R.mipmap.icon_msg_detail, (ImageView) helper.getView(R.id.item_notice_new_activity_iv_icon));
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgInfo item) {
        bindNotice(helper, item);
    }

}
