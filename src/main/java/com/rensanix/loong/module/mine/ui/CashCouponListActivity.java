/*
 * Shows the user's coupons in two tabs, for usable and for expired items. The "couponType" extra
 * picks the content: 0 shows cash-coupon fragments titled as the coupon list, and any other value
 * shows two VoucherFragments with status 1 and 2 under the voucher title. The forward button opens
 * the coupon usage record, passing type 1 only for couponType 1.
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
import com.rensanix.loong.module.mine.fragment.CashAvailableFragment;
import com.rensanix.loong.module.mine.fragment.CashExpiredFragment;
import com.rensanix.loong.module.mine.fragment.VoucherFragment;

import java.util.ArrayList;

public class CashCouponListActivity extends BaseToolbarActivity {

    private ArrayList<Fragment> fragments;

    /**
     * From the "couponType" extra, default 0; it decides the title, the fragment set and the extra
     * sent to the record screen.
     */
    private int couponType;
    /**
     * Kept as fields so a second setupFragments call reuses the same fragment objects instead of
     * creating new ones.
     */
    private VoucherFragment usableFragment;
    private VoucherFragment unusableFragment;

    @Override
    protected int getLayout() {
        return R.layout.activity_cash_coupon;
    }

    @Override
    public void initData() {
        couponType = getIntent().getIntExtra("couponType", 0);
        setTitle(getString(couponType == 0 ? R.string.coupons_list : R.string.my_voucher));
        setupFragments();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        showForwardView(getString(R.string.use_detail), true);
        SlidingTabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // Called here so the fragment list exists before the pager adapter below is built from it.
        initData();
        String[] mTitles = {getString(R.string.coupon_not_use), getString(R.string.out_of_data)};
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, mTitles));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onForward(View view) {
        super.onForward(view);
        Intent intent = new Intent(this, CouponRecordActivity.class);
        // Other non-zero values, e.g. 2, still show voucher tabs but open the record screen
        // without a "type" extra.
        if (couponType == 1) {
            intent.putExtra("type", 1);
        }
        startActivity(intent);
    }

    private void setupFragments() {
        fragments = new ArrayList<>();
        if (couponType == 0) {
            fragments.add(new CashAvailableFragment());
            fragments.add(new CashExpiredFragment());
        } else {
            Bundle usableBundle = new Bundle();
            // Status 1 marks the usable tab; the expired tab below gets status 2 and no
            // couponType.
            usableBundle.putInt("status", 1);
            usableBundle.putInt("couponType", this.couponType);
            if (usableFragment == null) {
                usableFragment = new VoucherFragment();
            }
            // Arguments are replaced on each setupFragments call, so the bundle built most
            // recently is the one the fragment holds.
            usableFragment.setArguments(usableBundle);
            fragments.add(usableFragment);

            Bundle expiredBundle = new Bundle();
            expiredBundle.putInt("status", 2);
            if (unusableFragment == null) {
                unusableFragment = new VoucherFragment();
            }
            unusableFragment.setArguments(expiredBundle);
            fragments.add(unusableFragment);
        }

    }
}
