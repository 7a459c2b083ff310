/*
 * Hosts three tab fragments in one container, creating each on its first selection and afterwards
 * hiding and showing it instead of replacing it. Every tab change goes through selectTab: the
 * starting intent, a tab click, a new intent, and a UserInfoEvent of type six from RxBus, which
 * returns to home. Fragments are tagged "tab0" to "tab2", so after the screen is recreated the
 * fragments the manager restored are found again instead of being added twice.
 */
package com.rensanix.loong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.rensanix.loong.base.BaseActivity;
import com.rensanix.loong.module.home.fragment.HomeFragment;
import com.rensanix.loong.module.mine.fragment.MyFragment;
import com.rensanix.loong.module.mine.model.event.UserInfoEvent;
import com.rensanix.loong.module.order.fragment.OrderFragment;
import com.rensanix.loong.utils.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * The start screen: tabs Home, Orders and Mine. The int extra "index" (0 home, 1 orders) picks
 * the tab, also when the screen is brought back through onNewIntent.
 */
public class MainActivity extends BaseActivity {

    /**
     * Indexed by tab position; a slot stays null until its fragment is created or found by tag.
     */
    private final Fragment[] fragments = new Fragment[3];
    private TextView[] tabs;
    /**
     * Starts at -1 so the first selectTab call, even for index 0, is not skipped.
     */
    private int currentIndex = -1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tab_home),
                (TextView) findViewById(R.id.tab_order),
                (TextView) findViewById(R.id.tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        selectTab(getIntent().getIntExtra("index", 0));
    }

    @Override
    public void initData() {
        // eventCodeSix and EVENT_LOOK_AROUND send the user back to the home tab.
        mCompositeDisposable.add(RxBus.getInstance().observe(UserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserInfoEvent>() {
                    @Override
                    public void accept(UserInfoEvent event) {
                        if (event.getType() == AppConstants.eventCodeSix
                                || event.getType() == AppConstants.EVENT_LOOK_AROUND) {
                            selectTab(0);
                        }
                    }
                }));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Falls back to currentIndex, so an intent without "index" keeps the current tab because
        // selectTab ignores the current index.
        selectTab(intent.getIntExtra("index", currentIndex));
    }

    @Override
    public void onClick(View v) {
        // Tabs are distinct views, so at most one index matches.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    /**
     * Any index other than 1 or 2 gives HomeFragment, but selectTab passes only 0 to 2.
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new OrderFragment();
            case 2:
                return new MyFragment();
            default:
                return new HomeFragment();
        }
    }

    private void selectTab(int index) {
        // Ignores out-of-range values such as -1 or 3 from an intent extra, and reselecting the
        // shown tab does nothing.
        if (index < 0 || index >= fragments.length || index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                // After recreation the array starts empty while the manager holds restored
                // fragments; the tag lookup picks them up so they get hidden instead of
                // duplicated.
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
            if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.main_container, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // Allows the commit after the state is saved, for example when an RxBus event arrives in
        // the background, at the cost of losing this change if the state is restored.
        transaction.commitAllowingStateLoss();
        currentIndex = index;
        for (int i = 0; i < tabs.length; i++) {
            // Only the chosen tab is marked selected.
            tabs[i].setSelected(i == index);
        }
    }
}
