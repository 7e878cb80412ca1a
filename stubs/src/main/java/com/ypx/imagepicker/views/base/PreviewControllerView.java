/* Stand-in for the YPX image picker (not served): the controls over the full-screen preview. */
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.view.View;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;

import pickerconfig.UiConfig;

public abstract class PreviewControllerView extends PBaseLayout {

    public PreviewControllerView(Context context) {
        super(context);
    }

    /** Set up with the config and the shared selection. */
    public abstract void f(MultiSelectConfig config, IPickerPresenter presenter, UiConfig uiConfig, ArrayList<ImageItem> selected);

    /** The page at position (of allSize) shows item. */
    public abstract void g(int position, int allSize, ImageItem item);

    public abstract View getCompleteView();

    /** Single tap on the image. */
    public abstract void h();

    /** The preview is shown again. */
    public abstract void i();
}
