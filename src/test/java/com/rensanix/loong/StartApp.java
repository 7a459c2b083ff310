package com.rensanix.loong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Backend;

/**
 * The start command (see README): starts the backend stand-in, launches the launcher activity
 * and prints what the screen shows. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h960dp") // a tall phone's screen, so the home tab shows shops below its header
public class StartApp {

    @Test
    public void start() {
        Backend backend = AppRun.backend();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.settle();
        System.out.println("Backend stand-in: " + backend.baseUrl()
                + "  (log in as " + Backend.USER_PHONE + " / " + Backend.USER_PASSWORD + ")");
        System.out.println("---- " + activity.getClass().getSimpleName() + " shows ----");
        for (String text : AppRun.visibleTexts(activity)) {
            System.out.println(text);
        }
    }
}
