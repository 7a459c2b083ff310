package com.rensanix.loong.module.mine.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.mine.model.bean.MsgInfo;
import com.rensanix.loong.utils.DateUtil;

public class NoticeDetailActivity extends BaseToolbarActivity {
    MsgInfo msgInfo;

    TextView msgDetailTitleTv;
    TextView msgDetailContentTv;
    TextView msgDetailTvTime;


    @Override
    protected int getLayout() {
        return R.layout.actvity_notice_detail;
    }

    @Override
    public void initData() {
       msgInfo = (MsgInfo) getIntent().getSerializableExtra("info");
       msgDetailTitleTv.setText(msgInfo.getTitle());
       msgDetailContentTv.setText(msgInfo.getText());
       msgDetailTvTime.setText(DateUtil.formatDate(msgInfo.getCreateTime()));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.marketing_campaign));
        msgDetailTitleTv = findViewById(R.id.msg_detail_title_tv);
        msgDetailContentTv = findViewById(R.id.msg_detail_content_tv);
        msgDetailTvTime = findViewById(R.id.msg_detail_tv_time);
    }
}
