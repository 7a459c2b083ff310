package com.rensanix.loong;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheThreeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Home", ((TextView) activity.findViewById(R.id.tab_home)).getText().toString());
        assertEquals("Orders", ((TextView) activity.findViewById(R.id.tab_order)).getText().toString());
        assertEquals("Mine", ((TextView) activity.findViewById(R.id.tab_mine)).getText().toString());
    }
}
