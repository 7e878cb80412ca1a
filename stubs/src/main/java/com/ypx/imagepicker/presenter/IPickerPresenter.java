/* Stand-in for the YPX image picker (not served): the app's hooks into the gallery. */
package com.ypx.imagepicker.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ProgressSceneEnum;

import java.io.Serializable;
import java.util.ArrayList;

import pickercallback.ReloadExecutor;
import pickercallback.TakePhoto;
import pickerconfig.UiConfig;

public interface IPickerPresenter extends Serializable {
    void displayImage(View view, ImageItem item, int size, boolean isThumbnail);

    UiConfig getUiConfig(Context context);

    void tip(Context context, String msg);

    void overMaxCountTip(Context context, int maxCount);

    DialogInterface showProgressDialog(Activity activity, ProgressSceneEnum scene);

    boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> selected, BaseSelectConfig config);

    boolean interceptPickerCancel(Activity activity, ArrayList<ImageItem> selected);

    boolean interceptItemClick(Activity activity, ImageItem item, ArrayList<ImageItem> selected, ArrayList<ImageItem> all,
                               BaseSelectConfig config, PickerItemAdapter adapter, boolean isClickCheckBox,
                               ReloadExecutor reloadExecutor);

    boolean interceptCameraClick(Activity activity, TakePhoto takePhoto);
}
