/*
 * Robolectric tests of the main screen's tabs. Each test points the app at a freshly seeded
 * backend, then builds MainActivity through create, start and resume. One test checks the default
 * tab and that recreation keeps exactly one Home fragment. The other checks that the "index" extra
 * chooses the Orders tab.
 */
package com.rensanix.loong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.rensanix.loong.module.home.fragment.HomeFragment;
import com.rensanix.loong.module.order.fragment.OrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void pointAtBackend() {
        // Runs before each test. When Robolectric has made a new application, this starts a new
        // backend, so no test sees data left by another.
        AppRun.backend();
    }

    @Test
    public void startsOnHomeWithTheThreeTabs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("Home", ((TextView) activity.findViewById(R.id.tab_home)).getText().toString());
        assertEquals("Orders", ((TextView) activity.findViewById(R.id.tab_order)).getText().toString());
        assertEquals("Mine", ((TextView) activity.findViewById(R.id.tab_mine)).getText().toString());
        // The fragment in main_container shows which tab is the current one; with no extra, Home
        // is expected.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
        // Recreated (e.g. turned), the restored Home is reused, not covered by a second one.
        MainActivity again = controller.recreate().get();
        // All Home fragments are counted, not just the one in the container. A second Home added
        // on top of the restored one would make the count 2.
        List<Fragment> homes = again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).collect(Collectors.toList());
        assertEquals(1, homes.size());
        assertTrue(homes.get(0).isVisible() && again.findViewById(R.id.tab_home).isSelected());
    }

    @Test
    public void indexOneOpensOrders() {
        // An index of 1 picks the second tab, Orders; no index gives Home, as in the test above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.tab_order).isSelected());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof OrderFragment);
    }
}
