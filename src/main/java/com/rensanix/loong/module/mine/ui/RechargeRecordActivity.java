/*
 * Lets the user pick a start and end date for recharge records and lists grouped entries built by
 * buildDemoGroups. Each date field opens a picker, and checkDateRange validates the picked value
 * before the field's text changes; the choose button runs the same check on both dates. startDate
 * and endDate hold the field strings, and startMillis and endMillis hold the last parsed values;
 * both pairs are shared by the picker callback and checkDateRange. Tapping a child row starts
 * RechargeDetailActivity.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.easytools.util.ToastUtil;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.mine.adapter.RechargeFooterAdapter;
import com.rensanix.loong.module.mine.model.bean.ChildEntity;
import com.rensanix.loong.module.mine.model.bean.GroupEntity;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.widget.pickerview.picker.TimePicker;
import com.rensanix.loong.widget.sticky.StickyAdapter;
import com.rensanix.loong.widget.sticky.StickyGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RechargeRecordActivity extends BaseToolbarActivity {
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView chooseButton;
    /**
     * The last value picked in either picker. Once it is set, both pickers open at this value
     * rather than at their own field's text.
     */
    private String selectedDate;
    private RecyclerView recordList;
    private String startDate = "";
    private String endDate = "";
    /**
     * Zero until checkDateRange first parses the matching date. While either value is zero, the
     * 365-day limit is not applied.
     */
    private long startMillis = 0;
    private long endMillis = 0;


    @Override
    protected int getLayout() {
        return R.layout.activity_recharge_record;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.recharge_record);
        startTimeText = findViewById(R.id.tv_start_time);
        // Both defaults come from DateUtils, and checkDateRange later parses them with the
        // yyyy-MM-dd pattern.
        startDate = DateUtils.getDateOneMonthAgo();
        startTimeText.setText(startDate);
        startTimeText.setOnClickListener(this);
        endTimeText = findViewById(R.id.tv_end_time);
        endDate = DateUtils.getCurrentTime();
        endTimeText.setText(endDate);
        endTimeText.setOnClickListener(this);
        chooseButton = findViewById(R.id.id_choose);
        chooseButton.setOnClickListener(this);
        recordList = findViewById(R.id.rv_recharge_record);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(linearLayoutManager);
        // Fills the list with generated groups: 10 groups of 5 children each.
        RechargeFooterAdapter rechargeFooterAdapter = new RechargeFooterAdapter(this, RechargeRecordActivity.buildDemoGroups(10, 5));
        //组头点击事件
        rechargeFooterAdapter.setOnGroupClickListener(new StickyAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(StickyAdapter adapter, StickyGroup group, int groupPosition) {
                Toast.makeText(RechargeRecordActivity.this, "组头：groupPosition = " + groupPosition, Toast.LENGTH_LONG).show();
                Log.e("eee", adapter.toString() + "  " + group.toString());
            }
        });
        //组孩子点击事件
        rechargeFooterAdapter.setOnChildClickListener(new StickyAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(StickyAdapter adapter, StickyGroup group, int groupPosition, int childPosition) {
                startActivity(new Intent(RechargeRecordActivity.this, RechargeDetailActivity.class));
            }
        });
        recordList.setAdapter(rechargeFooterAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start_time:
                showDatePicker(startTimeText, 1);
                break;
            case R.id.tv_end_time:
                showDatePicker(endTimeText, 2);
                break;
            case R.id.id_choose:
                // Type 0 makes checkDateRange check both dates in one pass.
                checkDateRange(0);
                break;
        }
    }

    /**
     * Builds maxGroups groups of maxChilds children each; zero or negative counts give empty
     * lists. Labels count from 1 through pre-increment. With i at 0 the children read 第1组第1项 to
     * 第1组第5项, then ++i makes the header 第1组头部 and the footer 第1组尾部.
     */
    public static ArrayList<GroupEntity> buildDemoGroups(int maxGroups, int maxChilds) {
        ArrayList<GroupEntity> groups = new ArrayList<>();
        int i = 0;
        while (i < maxGroups) {
            ArrayList<ChildEntity> childs = new ArrayList<>();
            int j = 0;
            while (j < maxChilds) {
                childs.add(new ChildEntity("第" + (i + 1) + "组第" + ++j + "项"));
            }
            groups.add(new GroupEntity("第" + ++i + "组头部", "第" + i + "组尾部", childs));
        }
        return groups;
    }

    /**
     * type 1 edits the start field and type 2 the end field. The same value is passed to
     * checkDateRange to choose which side is checked.
     */
    private void showDatePicker(TextView textView, int type) {
        new TimePicker.Builder(this,
                new TimePicker.OnPickerSelectListener() {
                    @Override
                    public void onDateSelected(int options1, int options2, int options3, String startDateTime) {
                        // The picked value is stored before validation and put back if it is
                        // rejected, so startDate and endDate keep matching the fields' text.
                        String oldStartDate = startDate;
                        String oldEndDate = endDate;
                        long oldStartMillis = startMillis;
                        long oldEndMillis = endMillis;
                        // selectedDate is updated before validation and is not put back on
                        // rejection, so the next picker opens at the rejected value.
                        selectedDate = startDateTime;
                        if (1 == type) {
                            startDate = startDateTime;
                        } else if (2 == type) {
                            endDate = startDateTime;
                        }
                        // The millis are restored as well, because checkDateRange sets startMillis
                        // or endMillis from the picked date before it can reject it.
                        if (!checkDateRange(type)) {
                            startDate = oldStartDate;
                            endDate = oldEndDate;
                            startMillis = oldStartMillis;
                            endMillis = oldEndMillis;
                            return;
                        }
                        textView.setText(startDateTime);
                    }
                })
                .setSubmitText(getString(R.string.date_pick_ok))
                .setCancelText(getString(R.string.date_pick_cancel))
                .setButtonTextSize(16)
                .setContentTextSize(45)
                .setCancelColor(getResources().getColor(R.color.text_red1))
                .setSubmitColor(getResources().getColor(R.color.text_red1))
                .setStartYear(2016)
                .setEndYear(2050)
                .setShowFullDate(true)
                .setSelectedDate(TextUtils.isEmpty(selectedDate) ? textView.getText().toString().trim() : selectedDate)
                .build().show(this);
    }

    /**
     * type 0 checks both dates, 1 only the start and 2 only the end. The first problem shows a
     * toast and returns false. Parsed dates fall at local midnight, so today passes the
     * not-in-the-future test and tomorrow fails.
     */
    private boolean checkDateRange(int type) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            long currentTime = new Date(System.currentTimeMillis()).getTime();
            if (1 == type || type == 0) {
                if (TextUtils.isEmpty(startDate)) {
                    ToastUtil.show(this, getString(R.string.data_start_time_error));
                    return false;
                } else {
                    Date firstDate = format.parse(startDate);
                    startMillis = firstDate.getTime();
                    if (startMillis > currentTime) {
                        ToastUtil.show(this, getString(R.string.date_more_current));
                        return false;
                    }
                    // The order check is limited to type 1 because, for type 0, the end block
                    // below runs the same comparison.
                    if (1 == type && DateUtils.compareDates(startDate, endDate) == 1) {
                        ToastUtil.show(this, getString(R.string.error_date_choose));
                        return false;
                    }

                }
            }

            if (2 == type || type == 0) {
                if (TextUtils.isEmpty(endDate)) {
                    ToastUtil.show(this, getString(R.string.data_end_time_error));
                    return false;
                } else {
                    Date secondDate = format.parse(endDate);
                    endMillis = secondDate.getTime();

                    if (endMillis > currentTime) {
                        ToastUtil.show(this, getString(R.string.date_more_current));
                        return false;
                    }
                    // A result of 1 from DateUtils.compareDates is taken to mean the start is
                    // after the end, and the pick is rejected.
                    int compDate = DateUtils.compareDates(startDate, endDate);
                    if (compDate == 1) {
                        ToastUtil.show(this, getString(R.string.error_date_choose));
                        return false;
                    }
                }
            }

            //日期差值
            int days = (int) ((endMillis - startMillis) / (1000 * 60 * 60 * 24));
            // Days are whole 24-hour spans, with the remainder truncated, so dates 365 days apart
            // pass and 366 fail. The limit applies only once both millis are set, so the first end
            // pick, with startMillis still 0, skips it.
            if (days > 365 && 0 != startMillis && 0 != endMillis) {
                ToastUtil.show(this, this.getString(R.string.date_most_12_month));
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

}
