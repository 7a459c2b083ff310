// Stand-in for PictureSelector 2.x (not served by any registry): only the members this app calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** Picker type: images only. */
    public static int ofImage() {
        return 1;
    }

    private PictureMimeType() {
    }
}
