/*
 * Wraps common activity launches and result returns, packing extras under fixed keys: "list" for a
 * Serializable collection and "data" for a single string, which the receiving screens must read
 * back under the same keys.
 */
package com.rensanix.loong.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

public class IntentUtil {

    private static int defaultRequestCode = 2000;

    /**
     * The result is set before finish() so it reaches the caller's onActivityResult.
     */
    public static void finishWithResult(Activity activity, Bundle data, int resultCode) {
        Intent intent = new Intent();
        intent.putExtras(data);
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    public static void startActivityForResult(Activity activity, Class<?> aClass, int requestCode) {
        Intent intent = new Intent(activity, aClass);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultWithBundle(Activity activity, Class<?> aClass, Bundle data, int requestCode) {
        Intent intent = new Intent(activity, aClass);
        intent.putExtras(data);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultWithList(Activity activity, Class<?> aClass, Object list, int requestCode) {
        Intent intent = new Intent(activity, aClass);
        // The list argument must implement Serializable, otherwise the cast throws
        // ClassCastException before anything starts.
        intent.putExtra("list", (Serializable) list);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Behaves the same as startActivityForResult.
     */
    public static void startActivityForResultWithCode(Activity activity, Class<?> aClass, int requestCode) {
        Intent intent = new Intent(activity, aClass);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultWithData(Activity activity, Class<?> aClass, String data, int requestCode) {
        Intent intent = new Intent(activity, aClass);
        Bundle bundle = new Bundle();
        // Stored through a Bundle, but the receiver still sees a string extra named "data", the
        // same as with startActivityWithData.
        bundle.putString("data", data);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }


    public static void startActivity(Context context, Class<?> aClass) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity; the platform
        // may refuse starts from other contexts.
        Intent intent = new Intent(context, aClass);
        context.startActivity(intent);
    }

    public static void startActivityWithBundle(Context context, Class<?> aClass, Bundle data) {
        Intent intent = new Intent(context, aClass);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    public static void startActivityWithList(Context context, Class<?> aClass, Object list) {
        Intent intent = new Intent(context, aClass);
        intent.putExtra("list", (Serializable) list);
        context.startActivity(intent);
    }

    public static void startActivityWithData(Context context, Class<?> aClass, String data) {
        Intent intent = new Intent(context, aClass);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    public static boolean isNumeric(String str) {
        if(!TextUtils.isEmpty(str)){
            // Only ASCII digits count, so "-1", "1.5" and "12a" all give false, as do null and
            // empty strings.
            return str.matches("[0-9]+");
        }else
            return false;
    }
}
