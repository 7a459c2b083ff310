/*
 * Read-only detail view for one transfer record, taken from the serializable "transfer_record"
 * extra. All fields are filled in initView right after the views are found. When the record is
 * absent, the views keep their layout defaults. Only the remark row changes visibility: it is
 * hidden when the record has no remark.
 */
package com.rensanix.loong.module.mine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.mine.model.bean.TransferRecordBean;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.TextFormatUtil;

import java.util.Date;

public class TransferDetailActivity extends BaseToolbarActivity {

    private TextView typeView;
    private TextView moneyView;
    private TextView accountView;
    private TextView orderView;
    private TextView createTimeView;
    private TextView otherView;
    private LinearLayout otherLayout;
    private TransferRecordBean.TransferRecordBeanData transferRecord;

    @Override
    protected int getLayout() {
        return R.layout.activity_transfer_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.transfer_detail));
        // getExtras() is used directly, so the launcher must supply a Bundle; a missing record
        // yields null, which the check below handles.
        transferRecord = (TransferRecordBean.TransferRecordBeanData) getIntent().getExtras().getSerializable("transfer_record");
        moneyView = findViewById(R.id.id_transfer_money);
        typeView = findViewById(R.id.id_transfer_type);
        accountView = findViewById(R.id.id_transfer_account);
        orderView = findViewById(R.id.id_transfer_order);
        createTimeView = findViewById(R.id.id_transfer_create_time);
        otherLayout = findViewById(R.id.id_transfer_other_layout);
        otherView = findViewById(R.id.id_transfer_other);
        if (transferRecord != null) {
            // formatNumber produces the amount text, and the price-unit string is appended to it.
            moneyView.setText(TextFormatUtil.concatObjects(DoubleUtil.formatNumber(transferRecord.money) + getResources().getString(R.string.price_unit)));
            typeView.setText(getResources().getString(R.string.transfer_result));
            // Two-line account text: the other party's name, then "+<globalCode> <tel>".
            accountView.setText(TextFormatUtil.concatObjects(transferRecord.otherUserName,"\n",
                    "+",transferRecord.otherGlobalCode," ",transferRecord.otherTel));
            orderView.setText(transferRecord.orderId);
            // createTime is treated as epoch milliseconds for java.util.Date and shown in the
            // yyyy-MM-dd HH:mm:ss pattern.
            createTimeView.setText(DateUtils.formatDateWithPattern(new Date(transferRecord.createTime), "yyyy-MM-dd HH:mm:ss"));
            if(TextUtils.isEmpty(transferRecord.remark)) {
                otherLayout.setVisibility(View.GONE);
            } else {
                otherLayout.setVisibility(View.VISIBLE);
                otherView.setText(transferRecord.remark);
            }
        }
    }
}
