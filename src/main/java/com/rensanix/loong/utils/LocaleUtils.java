/*
 * Chooses and applies the app's display locale, keeping a user-selected Locale as Gson JSON in the
 * "LOCALE_FILE" preferences and recording the resulting language as "zh" or "en" under "language"
 * through PreferenceUtils. wrapContextWithLocale is the entry point: on API 24+ it returns a new
 * context built from a changed Configuration, and on earlier versions it changes the given
 * context's resources in place. In both paths a null locale means follow the system, and a
 * non-null one means load the saved locale rather than use the argument.
 */
package com.rensanix.loong.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Locale;

public class LocaleUtils {

    public static final Locale CHINESE_LOCALE = Locale.CHINESE;
    public static final Locale ENGLISH_LOCALE = Locale.ENGLISH;

    private static String localeToJson(Locale locale){
        Gson gson = new Gson();
        return gson.toJson(locale);
    }


    public static Locale getSystemLocale() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24+ the first entry of the user's preferred locale list is taken.
            return LocaleList.getDefault().get(0);
        }
        return Locale.getDefault();
    }

    public static Locale getSavedLocale(Context context) {
        SharedPreferences pref = context.getSharedPreferences("LOCALE_FILE", Context.MODE_PRIVATE);
        // With nothing saved the stored string is "", for which Gson returns null, so callers get
        // null.
        return localeFromJson(pref.getString("LOCALE_KEY", ""));
    }

    private static Locale localeFromJson(String json){
        Gson gson = new Gson();
        return gson.fromJson(json, Locale.class);
    }

    public static void saveLocale(Context context, Locale locale) {
        SharedPreferences pref = context.getSharedPreferences("LOCALE_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("LOCALE_KEY", localeToJson(locale));
        editor.apply();
    }

    public static Context wrapContextWithLocale(Context context, @Nullable Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocaleContext(context, locale);
        } else {
            updateResourcesLocale(context, locale);
            return context;
        }
    }

    public static void updateResourcesLocale(Context context, @Nullable Locale locale) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        Locale targetLocal = locale == null ? getSystemLocale() : getSavedLocale(context);
        // Any language other than Chinese is recorded as "en"; for example, a "ja" locale saves
        // "en" while the locale applied stays Japanese.
        String language = TextUtils.equals("zh", targetLocal.getLanguage()) ? "zh" : "en";
        PreferenceUtils.savePreference(context, "language", language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24+ only the Configuration object is changed here; wrapContextWithLocale uses
            // createLocaleContext on those versions instead.
            configuration.setLocale(targetLocal);
        } else {
            configuration.locale = targetLocal;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context context, @Nullable Locale locale) {
        Configuration config = context.getResources().getConfiguration();
        Locale targetLocal;

        /**如果系统语言不是设置中的语言，则显示系统的默认语言-英语，且APP内的语言设置也显示为英语*/
        if(locale == null) {
            targetLocal = getSystemLocale();
            // A system locale of "fr" is replaced by English, while "zh" with any region is kept
            // as it is.
            if (!targetLocal.getLanguage().equals("zh")) {
                targetLocal = ENGLISH_LOCALE;
            }
        } else {
            targetLocal = getSavedLocale(context);
        }
        config.setLocale(targetLocal);

        /**将真实的app语言存进sp里面*/
        String language = TextUtils.equals("zh", targetLocal.getLanguage()) ? "zh" : "en";
        PreferenceUtils.savePreference(context, "language", language);
        // The returned context carries the new configuration; the passed context's own resources
        // are not changed.
        return context.createConfigurationContext(config);
    }
}
