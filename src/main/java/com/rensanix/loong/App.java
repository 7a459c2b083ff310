/*
 * Holds one process-wide instance that static calls read, a list of live activities that lifecycle
 * callbacks keep current, a greenDAO session opened on first request, and a Qiniu upload manager.
 * onCreate must run before getInstance, getContext or finishAllActivities, since all three read
 * the static instance it sets. Activities join the list when created and leave it when destroyed
 * or passed to removeActivity, and the lookup and finishing methods search only that list.
 */
package com.rensanix.loong;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.rensanix.loong.http.ApiClient;
import com.rensanix.loong.module.home.model.bean.DaoMaster;
import com.rensanix.loong.module.home.model.bean.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Application: keeps the live activities, the greenDAO session of the guest cart and the Qiniu
 * upload manager.
 */
public class App extends Application {

    private static App instance;
    public static UploadManager uploadManager;

    /**
     * Activities in creation order; finishActivity relies on that order to pick the first match.
     */
    private final List<Activity> activities = new ArrayList<>();
    private DaoSession daoSession;

    public static App getInstance() {
        return instance;
    }

    /**
     * Throws NullPointerException if called before onCreate has set instance.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code run by the later steps can already reach the instance.
        instance = this;
        // With the stand-in setting (loong.server) uploads go to it too: ApiClient swaps each upload URL's host.
        uploadManager = System.getProperty("loong.server") == null ? new UploadManager()
                : new UploadManager(new Configuration.Builder().zone(FixedZone.zone0).urlConverter(ApiClient::serverUrl).build());
        // Only creation and destruction matter here; the other callbacks have empty bodies.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Activity does not override equals, so this removes exactly this object.
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Opened on the first call and reused afterwards.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = DaoMaster.newDevSession(this, "loong.db");
        }
        return daoSession;
    }

    public boolean hasActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Compares exact classes, so a subclass of cls does not match.
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /** Finishes the first live activity of this class. */
    public void finishActivity(Class<?> cls) {
        // Returning right after finish() leaves the list untouched during the loop; the entry is
        // removed later, in onActivityDestroyed.
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                activity.finish();
                return;
            }
        }
    }

    /** Finishes every live activity of this class. */
    public void finishActivitiesOf(Class<?> cls) {
        // Loops over a copy, so a removal from the list during the loop cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllActivities() {
        // Finishes from a copy and then empties the list at once, so the later onActivityDestroyed
        // calls find nothing left to remove.
        for (Activity activity : new ArrayList<>(instance.activities)) {
            activity.finish();
        }
        instance.activities.clear();
    }
}
