/*
 * Stand-in for PictureSelector 2.x (com.github.LuckSiege.PictureSelector), whose served builds
 * need androidx and changed the API: the media kind to pick and the camera file suffix.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
