/* Stand-in for the YPX image picker (not served): what the gallery lists and how many may be picked. */
package com.ypx.imagepicker.bean.selectconfig;

import java.util.Set;

public class BaseSelectConfig {
    public int maxCount = 9;
    public int columnCount = 4;
    /** MIME types listed, exact ("image/png") or by family ("image/*"); null lists images and videos. */
    public Set<String> mimeTypes;
    public boolean isShowCamera;
    public boolean isPreview;
    public boolean isCanPreviewVideo;
    public boolean isVideoSinglePick;
    public boolean isSinglePickImageOrVideoType;
    public boolean isSinglePickAutoComplete;
    public int selectMode;
    /** Videos shorter than this (milliseconds) are not listed. */
    public long minVideoDuration;

    public boolean accepts(String mimeType) {
        if (mimeType == null || mimeTypes == null) return false;
        for (String type : mimeTypes) {
            if (type.equals(mimeType)) return true;
            if (type.endsWith("/*") && mimeType.startsWith(type.substring(0, type.length() - 1))) return true;
        }
        return false;
    }
}
