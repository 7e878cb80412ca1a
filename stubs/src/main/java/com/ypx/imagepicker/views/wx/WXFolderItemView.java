/*
 * Stand-in for the YPX image picker (not served): the library's folder row, built in code: the
 * folder's name (b), its count (c) and a divider (e).
 */
package com.ypx.imagepicker.views.wx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ypx.imagepicker.views.base.PickerFolderItemView;

public class WXFolderItemView extends PickerFolderItemView {
    public TextView b;
    public TextView c;
    public View e;

    public WXFolderItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected View createView(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(context);
        TextView count = new TextView(context);
        View divider = new View(context);
        column.addView(name);
        column.addView(count);
        column.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return column;
    }

    @Override
    public void c(View view) {
        ViewGroup column = (ViewGroup) view;
        b = (TextView) column.getChildAt(0);
        c = (TextView) column.getChildAt(1);
        e = column.getChildAt(2);
    }
}
