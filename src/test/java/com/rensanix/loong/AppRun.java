package com.rensanix.loong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.internal.FacebookInitProvider;
import com.rensanix.loong.module.order.ui.DispatchingDetailActivity;
import com.rensanix.loong.module.order.ui.OrderDetailActivity3;
import com.rensanix.loong.utils.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * Test helper: a backend stand-in for each test, the app pointed at it, and the main looper run
 * while requests come back from their worker threads.
 */
public final class AppRun {

    private static Backend backend;
    private static Application backendApp;

    private AppRun() {
    }

    public static synchronized Backend backend() {
        // Each test (each new application) starts from the seeded state.
        if (backend == null || backendApp != RuntimeEnvironment.getApplication()) {
            if (backend != null) {
                backend.stop();
                endScreensOf(backendApp);
            }
            backend = Backend.start();
            backendApp = RuntimeEnvironment.getApplication();
        }
        System.setProperty("loong.server", backend.baseUrl());
        // The manifest's provider that starts the Facebook SDK, as the system would create it.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        return backend;
    }

    /**
     * Ends the order screens the last test left open, as the system would, so that their refresh
     * timers don't reach into the next test.
     */
    @SuppressWarnings("unchecked")
    private static void endScreensOf(Application app) {
        try {
            Field field = App.class.getDeclaredField("activities");
            field.setAccessible(true);
            for (Activity activity : new ArrayList<>((List<Activity>) field.get(app))) {
                if (!(activity instanceof OrderDetailActivity3 || activity instanceof DispatchingDetailActivity)) {
                    continue;
                }
                try {
                    InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
                } catch (RuntimeException ignored) {
                    // A screen of a finished test may no longer tear down cleanly.
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the session of the seeded user as a login does: the tokenKey cookie where
     * CookieInterceptor keeps it, and the login status the screens read.
     */
    public static void logIn() {
        logIn(Backend.USER_PHONE);
    }

    /** Starts the session of the seeded user with this phone, as above. */
    public static void logIn(String phone) {
        String token = backend().newSession(phone);
        Set<String> cookie = new HashSet<>(Collections.singleton("tokenKey=" + token + ";"));
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putStringSet("cookie", cookie).commit();
        PreferenceUtils.putPreferenceInFile("login_status_sp", "login_status", 1);
    }

    /** Runs the main looper until the condition holds, or about ten seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets requests in flight come back: runs the looper for about a second. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger's tap at the middle of the view's place on the screen, sent to its window: it
     * reaches whatever a person would touch there.
     */
    public static void tap(View view) {
        tap(view, 0.5f);
    }

    /** The same at this share of the view's width, e.g. 0.75 for the fourth of five stars. */
    public static void tap(View view, float share) {
        // What was typed or loaded is laid out first, as the person sees it; a finger takes a
        // moment to come to the control, and a view takes no second press at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * share, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lists answer a tap once its pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        settle();
    }

    /** The first view, in layout order, that shows exactly this text. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The word of an image control on this screen, which a person sees there. */
    public static View word(Activity screen, int word) {
        View found = find(screen.getWindow().getDecorView(), screen.getString(word));
        assertTrue(found != null && inWindow(found));
        return found;
    }

    /** The view lies inside its window, with height: a person sees it. */
    public static boolean inWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View window = v.getRootView();
        return v.isShown() && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= window.getWidth() && at[1] + v.getHeight() <= window.getHeight();
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
