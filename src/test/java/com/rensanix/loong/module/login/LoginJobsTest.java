package com.rensanix.loong.module.login;

import static org.junit.Assert.assertTrue;

import com.rensanix.loong.AppRun;
import com.rensanix.loong.module.login.ui.LoginMainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void pointAtBackend() {
        AppRun.backend();
    }

    @Test
    public void opens() {
        LoginMainTabActivity a = Robolectric.buildActivity(LoginMainTabActivity.class).setup().get();
        AppRun.settle();
        System.out.println("TEXTS " + AppRun.visibleTexts(a));
        assertTrue(true);
    }
}
