// Stand-in for PictureSelector 2.x (com.luck.picture.lib): one picked file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path, compressPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() { return path; }

    /** The file to upload when compress(true) was asked: here the picked file itself. */
    public String getCompressPath() { return compressPath; }

    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
}
