/* Stand-in for the YPX image picker (not served): one cell of the gallery grid. */
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.view.View;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public abstract class PickerItemView extends PBaseLayout {

    public PickerItemView(Context context) {
        super(context);
    }

    /** The item can't be picked, for the reason code. */
    public abstract void e(ImageItem item, int code);

    /** Shows whether the item is selected, and its place in the selection. */
    public abstract void f(ImageItem item, boolean isSelected, int index);

    /** The camera cell. */
    public abstract View g(BaseSelectConfig config);

    /** Shows the item. */
    public abstract void h(ImageItem item, IPickerPresenter presenter, BaseSelectConfig config);

    public abstract View getCheckBoxView();
}
