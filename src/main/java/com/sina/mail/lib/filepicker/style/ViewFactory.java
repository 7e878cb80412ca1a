/*
 * Builds the picker's custom views, one method per view slot that a_2 declares. These are a
 * centred title bar with a folder-list toggle, a bottom bar, grid items, folder rows, a preview
 * controller and a crop controller. Every method returns a new instance on each call.
 */
package com.sina.mail.lib.filepicker.style;

import app.push.log.a_2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.android.material.R;
import com.sina.mail.base.ext.ContextExtKt;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.views.wx.WXFolderItemView;
import com.ypx.imagepicker.views.wx.WXTitleBar;

public final class ViewFactory extends a_2
{

    @Override
    public final PickerControllerView x(Context context)
    {
        WXTitleBar wxTitleBar = new CustomWXTitleBar(context);

        // The cast assumes the title bar's a view sits directly inside a LinearLayout and throws
        // if it does not. Centring that parent's gravity centres its children.
        LinearLayout parent = (LinearLayout) wxTitleBar.a.getParent();
        parent.setGravity(Gravity.CENTER);

        wxTitleBar.setShowArrow(true);
        wxTitleBar.setCanToggleFolderList(true);

        return wxTitleBar;
    }

    @Override
    public final PickerControllerView q(Activity activity)
    {
        return new CustomBottomView(activity);
    }

    @Override
    public final PickerItemView u(Context context)
    {
        return new CustomPickerItem(context);
    }

    @Override
    public final PickerFolderItemView t(Context context)
    {
        WXFolderItemView folderItemView = new WXFolderItemView(context);

        folderItemView.setIndicatorColor(Color.parseColor("#859D7B"));

        // Dividers take colorSurface from the given context's theme, the same attribute
        // CustomImgPickerPresenter uses for its UI config colours.
        folderItemView.setDividerColor(ContextExtKt.getAttrColor(context, R.attr.colorSurface));

        return folderItemView;
    }

    @Override
    public final PreviewControllerView v(Context context)
    {
        return new CustomPreviewControllerView(context);
    }

    @Override
    public final SingleCropControllerView w(Context context)
    {
        return new CustomCropControllerView(context);
    }
}
