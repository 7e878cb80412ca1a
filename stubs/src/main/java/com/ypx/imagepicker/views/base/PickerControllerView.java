/* Stand-in for the YPX image picker (not served): the gallery's title bar or bottom bar. */
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.view.View;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.ImageSet;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;

import java.util.ArrayList;

public abstract class PickerControllerView extends PBaseLayout {

    public PickerControllerView(Context context) {
        super(context);
    }

    public abstract int getViewHeight();

    public abstract void setTitle(String title);

    /** The folder shown changed. */
    public abstract void f(ImageSet imageSet);

    /** The folder list opened (true) or closed. */
    public abstract void g(boolean isOpen);

    /** The selection changed. */
    public abstract void h(ArrayList<ImageItem> selected, BaseSelectConfig config);

    public abstract View getCanClickToCompleteView();

    public abstract View getCanClickToIntentPreviewView();

    public abstract View getCanClickToToggleFolderListView();
}
