/*
 * Shows balance transactions in three tabs (all, income, expenditure), each a separate fragment in
 * a ViewPager under a SlidingTabLayout. The account id from the "id" extra is placed in the public
 * static accountId, so it is available without being passed to the fragments. The toolbar's
 * forward button opens a date-range picker. A chosen range is posted on RxBus as a BalanceEvent.
 * The range defaults to one month ago through the current time.
 */
package com.rensanix.loong.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.rensanix.loong.R;
import com.rensanix.loong.adapter.TabPagerAdapter;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.module.mine.fragment.BalanceFragmentFirst;
import com.rensanix.loong.module.mine.fragment.BalanceFragmentSecond;
import com.rensanix.loong.module.mine.fragment.BalanceFragmentThird;
import com.rensanix.loong.module.mine.model.event.BalanceEvent;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.widget.pickerview.picker.TimePicker;

import java.util.ArrayList;
import java.util.Date;

public class BalanceDetailActivity extends BaseToolbarActivity implements View.OnClickListener {
    private ArrayList<Fragment> fragments;
    /**
     * Static, so it outlives this activity and is overwritten on each launch; it becomes null if
     * the intent has no "id" extra.
     */
    public static String accountId = "";
    /**
     * Tab selected on open, from the "page" extra; 0 shows the all tab.
     */
    private int initialPage;
    private TimePicker datePicker;
    private String startDate, endDate;
    @Override
    protected int getLayout() {
        return R.layout.activity_balance_detail;
    }

    @Override
    public void initData() {
        super.initData();
        startDate = DateUtils.getDateOneMonthAgo();
        endDate = DateUtils.getCurrentTime();
    }

    private void showDatePicker() {
        datePicker = new TimePicker.Builder(this, new TimePicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String startTime, String endTime) {
                startDate = startTime;
                endDate = endTime;
                // Only the chosen range is published; the tabs are not reloaded directly here.
                RxBus.getInstance().post(new BalanceEvent(46,startDate,endDate,true));
            }
        }).setSubmitText(getResources().getString(R.string.date_pick_ok)).setCancelText(getResources().getString(R.string.cancel))
                .setButtonTextSize(16).setContentTextSize(10).setSubmitColor(getResources().getColor(R.color.date_widget_blue))
                .setCancelColor(getResources().getColor(R.color.date_widget_blue)).setStartYear(1).setEndYear(10000)
                .setSelectedDate(DateUtils.safeFormat(new Date(System.currentTimeMillis()), "yyyy-MM-dd")).setCancelable(true)
                .build();
        datePicker.show(this);
    }


    @Override
    protected void initView(final Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(getString(R.string.detail_business));
        showForwardView(getString(R.string.life_time_choose), true);
        Intent intent = getIntent();
        if (intent != null) {
            accountId = intent.getStringExtra("id");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                initialPage = bundle.getInt("page", 0);
            }
        }
        // The class does not override onClick, so this click goes to the onClick inherited from
        // BaseToolbarActivity.
        findViewById(R.id.button_backward).setOnClickListener(this);
        fragments = new ArrayList<>();
        fragments.add(new BalanceFragmentFirst());
        fragments.add(new BalanceFragmentSecond());
        fragments.add(new BalanceFragmentThird());
        SlidingTabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.vp_balance);
        // Called directly so the default date range is set while the view is being built.
        initData();
        String[] mTitles = {getString(R.string.all), getString(R.string.income), getString(R.string.expenditure)};
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, mTitles));
        tabLayout.setViewPager(viewPager);
        // With three pages, a limit of 2 keeps every tab alive; from page 0, pages 1 and 2 are
        // both within reach.
        viewPager.setOffscreenPageLimit(2);
        // Must follow setAdapter, or there are no pages to select.
        viewPager.setCurrentItem(initialPage);
    }

    @Override
    protected void onForward(final View view) {
        showDatePicker();
    }
}
