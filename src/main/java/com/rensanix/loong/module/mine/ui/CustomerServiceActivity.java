/*
 * Shows help topics as swipeable tabs and offers two ways to contact support. initData fetches the
 * topic list; on response code 1 each topic becomes a tab title plus a CustomerServiceFragment
 * built from its code and text, and only then is the pager adapter made and linked to the tab
 * strip. The online button opens OnlineServiceActivity, while the phone button fetches support
 * numbers and offers to call the first one. A failed load shows the base error view, whose retry
 * runs initData again.
 */
package com.rensanix.loong.module.mine.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.rensanix.loong.App;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseArrayResponse;
import com.rensanix.loong.base.BaseToolbarActivity;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.mine.adapter.MinePagerAdapter;
import com.rensanix.loong.module.mine.api.MineApiClient;
import com.rensanix.loong.module.mine.fragment.CustomerServiceFragment;
import com.rensanix.loong.module.mine.model.bean.CustomerInfo;
import com.rensanix.loong.module.mine.model.bean.QuestInfo;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.NetworkUtils;
import com.rensanix.loong.widget.dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服
 */
public class CustomerServiceActivity extends BaseToolbarActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MinePagerAdapter pagerAdapter;

    //Tab数据项
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Filled in the same loop as fragments, so the nth title belongs to the nth fragment.
     */
    private List<String> tabTitles = new ArrayList<>();


    @Override
    protected int getLayout() {
        return R.layout.activity_customer_service;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle(getString(R.string.service_center));

        tabLayout = findViewById(R.id.helper_center_tableLayout);
        viewPager = findViewById(R.id.helper_center_viewPager);

        // Both contact views share one listener that switches on the view id.
        findViewById(R.id.helper_center_online).setOnClickListener(contactClickListener);
        findViewById(R.id.helper_center_phone).setOnClickListener(contactClickListener);
    }

    @Override
    public void initData() {
        MineApiClient.getInstance().getHelpList()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpCallback(CustomerServiceActivity.this, 1, true, "is_delayed") {
                    public void onResponse(BaseArrayResponse<QuestInfo> response) {
                        // Only code 1 builds the tabs; any other code leaves the pager without an
                        // adapter.
                        if (response.code == 1) {
                            ArrayList<QuestInfo> data = response.data;
                            bindQuestions(data);
                            //创建完成数据后，设置TabLayout
                            setupViewPager();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        // Code 0 shows the no-network image and text, and any other failure code
                        // shows the server-error pair.
                        if (code == 0) {
                            setErrorIsShow(R.mipmap.icon_no_network,
                                    CustomerServiceActivity.this.getResources().getString(R.string.order_not_newwork));
                        } else {
                            setErrorIsShow(R.mipmap.icon_server_error,
                                    CustomerServiceActivity.this.getResources().getString(R.string.status_error));
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onResponse((BaseArrayResponse) o);
                    }
                });
    }

    private View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.helper_center_online:   //在线客服
                    IntentUtil.startActivity(CustomerServiceActivity.this, OnlineServiceActivity.class);
                    break;
                case R.id.helper_center_phone:   //客服电话
                    //请求电话号码，进行拨打
                    MineApiClient.getInstance().getHelpPhones("2")
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new HttpCallback(CustomerServiceActivity.this) {
                        public void onResponse(BaseArrayResponse<CustomerInfo> response) {
                            // Returns quietly when the list is empty, the first entry is null or
                            // its phone is blank. Otherwise the call dialog gets the first entry's
                            // global code and phone, plus the result of initCheckPermission.
                            if (response.data.isEmpty()) {
                                return;
                            }
                            CustomerInfo customerInfo = response.data.get(0);
                            if (customerInfo == null) {
                                return;
                            }
                            if (TextUtils.isEmpty(customerInfo.getPhone())) {
                                return;
                            }
                            new AlertDialogBuilder(CustomerServiceActivity.this).createView().showCallConfirm(customerInfo.getGlobalCode(), customerInfo.getPhone(), initCheckPermission());
                        }

                        @Override
                        public void onSuccess(Object o) {
                            onResponse((BaseArrayResponse) o);
                        }
                    });
                    break;
            }
        }
    };


    /**
     * 绑定问题答案
     *
     * @param questions 所有问题
     */
    private void bindQuestions(ArrayList<QuestInfo> questions) {
        tabTitles.clear();
        for (QuestInfo questInfo : questions) {
            // Titles come from each item's lookup name, and each fragment is built from the item's
            // lookup code and its context text.
            tabTitles.add(questInfo.getLookup_item_name());
            Fragment fragment = CustomerServiceFragment.newInstance(questInfo.getLookup_item_code(), questInfo.getContext());
            fragments.add(fragment);
        }
    }


    /**
     * 设置Adapter
     */
    private void setupViewPager() {
        // Runs only after bindQuestions has filled both lists; setViewPager comes after setAdapter
        // so the strip can read the pager's pages.
        pagerAdapter = new MinePagerAdapter(this, getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // The tab and page listeners are empty hooks, so switching tabs does nothing beyond what
        // the pager itself does.
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the first tab.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onErrorOnClick(View view) {
        super.onErrorOnClick(view);
        // The error view is hidden only when a network is available, but initData runs either way,
        // so a failed retry shows the error again through onFail.
        if (NetworkUtils.isNetworkAvailable(App.getContext())) {
            setHideError();
        }
        initData();
    }

}
