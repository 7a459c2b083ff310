/*
 * Shared steps for the Mine tests: fresh phone numbers, raw POSTs to the backend, signing up a
 * user and handing its session to the app, opening the Mine tab, building the next started
 * activity, and typing into or clicking views by id or shown text. newUser writes the token cookie
 * and login flag the app reads, so it must run before mineTab builds MainActivity for that phone.
 */
package com.rensanix.loong.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rensanix.loong.AppRun;
import com.rensanix.loong.MainActivity;
import com.rensanix.loong.R;
import com.rensanix.loong.utils.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

/** Test steps shared by the Mine job tests. */
public final class MineRun {

    /**
     * Shared by every test in the JVM; each call adds one, so the first number is 9160000001 and
     * no number repeats within a run.
     */
    private static final AtomicLong PHONES = new AtomicLong(9160000000L);

    private MineRun() {
    }

    static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    /** POSTs to the stand-in, with the session of the token when given. */
    static JsonObject post(String pathAndQuery, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.backend().baseUrl() + "/" + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        if (token != null) {
            // The token travels as the tokenKey cookie, which is how the backend ties the request
            // to a session.
            c.setRequestProperty("Cookie", "tokenKey=" + token);
        }
        // HttpURLConnection throws from getInputStream on error statuses, so for 400 and above the
        // body is read from the error stream instead.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            // The body must be a JSON object; anything else fails the parse.
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A new user signed up by SMS login, whose session the app then holds; returns its token. */
    static String newUser(String phone) throws Exception {
        // Requesting a code first is what gives lastCode a value for the login that follows.
        post("openService/getPhoneVcode?clientType=3&module=1&globalCode=63&mobile=" + phone, null);
        String token = post("openService/login?loginType=2&clientType=3&globalCode=63&userName=" + phone
                + "&mCode=" + AppRun.backend().lastCode(phone), null).getAsJsonObject("data").get("token").getAsString();
        // commit writes synchronously, so the cookie is stored before any activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putStringSet("cookie", Collections.singleton("tokenKey=" + token + ";")).commit();
        PreferenceUtils.putPreferenceInFile("login_status_sp", "login_status", 1);
        return token;
    }

    /** MainActivity on the Mine tab, once it shows the user's phone. */
    public static MainActivity mineTab(String phone) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // Waiting for the phone text means the Mine tab has loaded this user's profile.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(main).contains(phone)));
        return main;
    }

    /** Starts the activity the given one started last, of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Reading the next started intent also removes it, so each call moves on to the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent that was started, so its extras arrive as the
        // app set them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the shown text, or its nearest clickable parent (a row, a tile). */
    static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text, v);
        // Climbs from the matching text view to the first clickable ancestor and stops at the top
        // of the view tree.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        // Hidden views and their whole subtrees are skipped, so only shown text can match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // Depth-first in child order, returning the first match found.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
