/*
 * Stand-in for the YPX image picker (com.ypx.imagepicker, not served): one picked image or video,
 * as the gallery stand-in (MultiImagePickerActivity) reads it from MediaStore.
 */
package com.ypx.imagepicker.bean;

import android.net.Uri;

import java.io.Serializable;
import java.util.Locale;

public class ImageItem implements Serializable {
    public long id;
    public String path;
    public transient Uri uri;
    public String mimeType;
    public String displayName;
    /** Date modified, in milliseconds. */
    public long time;
    /** Video duration, in milliseconds. */
    public long duration;
    public long fileBytes;
    public boolean isOriginalImage;
    public String cropUrl;

    public boolean isImage() {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    /** "m:ss" of the duration. */
    public String getDurationFormat() {
        long seconds = duration / 1000;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
