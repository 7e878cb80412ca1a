/* Stand-in for the YPX image picker (not served): what a progress dialog is shown for. */
package com.ypx.imagepicker.data;

public enum ProgressSceneEnum {
    loadMediaItem, crop
}
