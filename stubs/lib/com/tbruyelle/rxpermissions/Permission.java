// Stand-in for RxPermissions 0.9 (RxJava 1; not served by any registry): only the members this app calls.
package com.tbruyelle.rxpermissions;

/** One permission and whether the run grants it. */
public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
