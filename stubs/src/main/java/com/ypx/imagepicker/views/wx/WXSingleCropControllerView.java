/* Stand-in for the YPX image picker (not served): the library's own crop controls (empty: the stand-in has no cropper). */
package com.ypx.imagepicker.views.wx;

import android.content.Context;
import android.view.View;

import com.ypx.imagepicker.views.base.SingleCropControllerView;

public class WXSingleCropControllerView extends SingleCropControllerView {

    public WXSingleCropControllerView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void c(View view) {
    }
}
