/* Stand-in for the YPX image picker (not served): the controls of the crop screen (the stand-in has no cropper). */
package com.ypx.imagepicker.views.base;

import android.content.Context;

public abstract class SingleCropControllerView extends PBaseLayout {

    public SingleCropControllerView(Context context) {
        super(context);
    }
}
