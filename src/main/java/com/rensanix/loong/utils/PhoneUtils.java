/*
 * Phone helpers. callPhone asks for CALL_PHONE at runtime through RxPermissions and, once it is
 * granted, opens the dialer with the number filled in. The other two methods only adjust or pass
 * through a number string.
 */
package com.rensanix.loong.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.easytools.util.ToastUtil;
import com.luck.picture.lib.permissions.Permission;
import com.luck.picture.lib.permissions.RxPermissions;
import com.rensanix.loong.R;

import io.reactivex.functions.Consumer;

public class PhoneUtils {

    public static String toInternationalNumber(String number) {
        // Only prefixes a plus sign, for example "12345" becomes "+12345"; nothing is validated or
        // stripped.
        return "+" + number;
    }

    public static void callPhone(Context context, String phone) {
        // The context must be an Activity; any other Context fails on this cast.
        RxPermissions rxPermissions = new RxPermissions((Activity) context);
        rxPermissions.requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {// 用户已经同意该权限
                            try {
                                // ACTION_DIAL opens the dialer with the number prefilled rather
                                // than placing the call itself.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", phone)));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);

                            } catch (Exception e) {
                                // If the tel: intent cannot be started, the not_call_phone string
                                // is shown as a toast instead.
                                e.printStackTrace();
                                ToastUtil.show(context, context.getResources().getString(R.string.not_call_phone));
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied permission without ask never again

                        } else {
                            // Denied permission with ask never again
                        }
                    }
                });
    }

    public static String formatPhone(String mobile) {
      // Returns the input unchanged.
      return mobile;
    }
}
