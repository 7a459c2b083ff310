// Stand-in for cn.hx.permissionsetting (not served by any registry): only the members this app calls.
package cn.hx.permissionsetting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the system screen where the user grants this app's permissions. */
public final class PermissionSettingUtil {

    private PermissionSettingUtil() {
    }

    /**
     * Opens the app's details page in the system settings for a result with requestCode and
     * returns 1; when that page is missing, opens the general settings (no result comes back)
     * and returns 2; returns 3 when neither can be opened.
     */
    public static int openSetting(Activity activity, int requestCode) {
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(details, requestCode);
            return 1;
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                return 2;
            } catch (ActivityNotFoundException e2) {
                return 3;
            }
        }
    }
}
