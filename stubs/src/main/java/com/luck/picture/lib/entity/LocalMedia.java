/*
 * Stand-in for PictureSelector 2.x (com.github.LuckSiege.PictureSelector), whose served builds
 * need androidx and changed the API: one picked image as a local file, and its compressed copy
 * (the file itself when compression was off or the file was already small).
 */
package com.luck.picture.lib.entity;

/**
 * Holds only the two paths, while the library's LocalMedia carries many more fields.
 */
public class LocalMedia {

    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
