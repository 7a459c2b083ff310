package com.rensanix.loong.config;

import com.rensanix.loong.AppConstants;
import com.rensanix.loong.utils.PreferenceUtils;

public class AppPrefs {

    public static boolean isLoggedIn() {
        // Only a stored value of exactly 1 counts as logged in; every other value reads as logged
        // out.
        return PreferenceUtils.getIntPreferenceInFile("login_status_sp", "login_status") == 1;
    }

    public static String getLanguage() {
        return PreferenceUtils.getStringPreference("language");
    }

    public static String getCurrentCity() {
        return PreferenceUtils.getStringPreference("current_city");
    }

    public static String getLongitude() {
        return PreferenceUtils.getStringPreference("longitude");
    }

    public static String getLatitude() {
        return PreferenceUtils.getStringPreference("latitude");
    }

    public static String getCurrentAddress(){
        return PreferenceUtils.getStringPreference("current_address");
    }

    public static String getLocationAddress(){
         // This reads the same key as getCurrentAddress, so both methods always return the same
         // value.
         return PreferenceUtils.getStringPreference("current_address");
    }

    public static String getUserId(){
        return PreferenceUtils.getStringPreference(AppConstants.phoneKey);
    }

    public static String getUserPhone() {
        return PreferenceUtils.getStringPreference(AppConstants.nameKey);
    }

    /**
     * This writes an empty string rather than removing the key, so the key stays present
     * afterwards.
     */
    public static void clearCurrentAddress(){
        PreferenceUtils.putPreference("current_address","");
        PreferenceUtils.putPreference("current_address", "");
    }
}
