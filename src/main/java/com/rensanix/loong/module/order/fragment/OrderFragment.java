/*
 * Shows the order screen as three OrderFragmentFirst pages in a ViewPager under a sliding tab
 * strip, each given a "status" argument of 1, 2 or 3. initView builds the pages and the pager
 * adapter. It then registers a page-change listener that asks the newly selected page to reload
 * its orders with its own status. It also subscribes to RxBus events that move the pager to the
 * second tab. The errand-order button opens ErrandOrderActivity when AppPrefs reports a login, and
 * the login screen otherwise.
 */
package com.rensanix.loong.module.order.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseFragment;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.errand.ui.activity.ErrandOrderActivity;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.order.adapter.OrderFragmentPagerAdapter;
import com.rensanix.loong.module.order.bean.OrderRefresh;
import com.rensanix.loong.utils.IntentUtil;
import com.rensanix.loong.utils.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class OrderFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = OrderFragment.class.getSimpleName();
    private ViewPager viewPager;

    /**
     * The pages are kept in fields so the page listener can reach them after setup; each is
     * created only when null, so a rebuilt view reuses the same instance and only gets new
     * arguments.
     */
    private OrderFragmentFirst allFragment;
    private OrderFragmentFirst remainFragment;
    private OrderFragmentFirst refundFragment;

    @Override
    protected int getLayout() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        setTitleBarColor(getActivity(), R.id.order_title);
        SlidingTabLayout slidingTabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.vp_balance);
        View tvErrandOrder = rootView.findViewById(R.id.tv_errand_order);
        tvErrandOrder.setOnClickListener(this);
        // The titles are added to titleList in the same order as the pages, so title i labels page
        // i.
        String[] titles = {getResources().getString(R.string.all), getResources().getString(R.string.remain_to_be_evaluated), getResources().getString(R.string.refund)};
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();
        // OrderFragmentFirst reads this "status" value from its arguments and sends it as the
        // order-list filter.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("status", 1);
        if (allFragment == null) {
            allFragment = new OrderFragmentFirst();
        }
        allFragment.setArguments(bundle1);
        fragments.add(allFragment);
        titleList.add(titles[0]);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("status", 2);
        if (null == remainFragment) {
            remainFragment = new OrderFragmentFirst();
        }
        remainFragment.setArguments(bundle2);
        fragments.add(remainFragment);
        titleList.add(titles[1]);
        Bundle bundle3 = new Bundle();
        bundle3.putInt("status", 3);
        if (refundFragment == null) {
            refundFragment = new OrderFragmentFirst();
        }
        refundFragment.setArguments(bundle3);
        fragments.add(refundFragment);
        titleList.add(titles[2]);
        // The child fragment manager nests the pages inside this fragment rather than the host
        // activity.
        OrderFragmentPagerAdapter myAdapter = new OrderFragmentPagerAdapter(getChildFragmentManager(), fragments, titleList);
        viewPager.setAdapter(myAdapter);
        slidingTabLayout.setViewPager(viewPager);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages none is torn
        // down by swiping; selecting a page is therefore what triggers a fresh fetch.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int paramInt) {
            }

            @Override
            public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
            }

            @Override
            public void onPageSelected(int paramInt) {
                // Maps the position to its page and status: 0 reloads allFragment with 1, 1
                // reloads remainFragment with 2, 2 reloads refundFragment with 3, and any other
                // position returns without a reload.
                OrderFragmentFirst fragment;
                int status;
                if (paramInt == 0) {
                    fragment = allFragment;
                    status = 1;
                } else if (paramInt == 1) {
                    remainFragment.reloadOrders(2);
                    return;
                } else if (paramInt != 2) {
                    return;
                } else {
                    fragment = refundFragment;
                    status = 3;
                }
                fragment.reloadOrders(status);
            }
        });

        // Called after viewPager is assigned, because both subscriptions post to it.
        subscribeEvents();
    }

    /**
     * 订阅相关事件
     */
    private void subscribeEvents() {
        // A UserInfoEvent of type eventCodeTwentyThree moves the pager to index 1 after 200 ms;
        // posting through the view runs setCurrentItem on the main thread, and the page listener
        // above then reloads that tab with status 2 if the page changed.
        Disposable subscription = RxBus.getInstance().observe(UserInfoEvent.class)
                .subscribe(new Consumer<UserInfoEvent>() {
                    @Override
                    public void accept(UserInfoEvent userInfoEvent) throws Exception {
                        if (AppConstants.eventCodeTwentyThree == userInfoEvent.getType()) {
                            viewPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewPager.setCurrentItem(1);
                                }
                            }, 200);
                        } else if (AppConstants.eventCodeFifteen == userInfoEvent.getType()) {

                        }
                    }
                });

        // An OrderRefresh of type eventCodeFifteen does the same after 100 ms; each
        // OrderFragmentFirst also refreshes itself on this code.
        Disposable subscription2 = RxBus.getInstance().observe(OrderRefresh.class)
                .subscribe(new Consumer<OrderRefresh>() {
                    @Override
                    public void accept(OrderRefresh orderRefresh) throws Exception {
                        if (orderRefresh.type == AppConstants.eventCodeFifteen) {
                            viewPager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewPager.setCurrentItem(1);
                                }
                            }, 100);
                        }
                    }
                });

        // Both subscriptions go into mCompositeDisposable, which belongs to BaseFragment.
        mCompositeDisposable.add(subscription);
        mCompositeDisposable.add(subscription2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_errand_order://跑腿下单
                // Ordering needs a login; without one the user is sent to LoginMainTabActivity
                // instead.
                if (AppPrefs.isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("activity", "1");
                    IntentUtil.startActivityWithBundle(mContext, ErrandOrderActivity.class, bundle);
                } else {
                    IntentUtil.startActivity(mContext, LoginMainTabActivity.class);
                }
                break;
        }
    }
}
