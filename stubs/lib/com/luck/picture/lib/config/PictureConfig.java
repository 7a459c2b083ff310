// Stand-in for PictureSelector 2.x (not served by any registry): only the members this app calls.
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** Selection mode: several files. */
    public static final int MULTIPLE = 2;
    /** Request code the app uses for the picker's result. */
    public static final int CHOOSE_REQUEST = 188;
    /** Intent extra holding the picked files. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
