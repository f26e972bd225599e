/*
 * Builds a local image path from the stored account name once, when the class first loads.
 */
package com.syvevel.passenger.common.helper;

public class ImageConfig {

    public static final String imagePath;

    static {
        imagePath = "sdcard/qzna/myImage/" + UserManager.getInstance().getStoredUseract() + ".jpg";
    }

    public static boolean isEnabled() {
        return true;
    }
}
