// Stand-in for PictureSelector 2.x's bundled RxPermissions (not served by any registry): only the members this app calls.
package com.luck.picture.lib.permissions;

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
