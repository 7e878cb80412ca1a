/*
 * Stand-in for the YPX image picker (not served): the base of the gallery's custom views. The
 * constructor inflates getLayoutId() into the view (or takes createView() when it is 0) and hands
 * the result to c(View), where subclasses find their children.
 */
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PBaseLayout extends FrameLayout {

    public PBaseLayout(Context context) {
        super(context);
        int layoutId = getLayoutId();
        View view = layoutId != 0 ? LayoutInflater.from(context).inflate(layoutId, this, false) : createView(context);
        addView(view);
        c(view);
    }

    public abstract int getLayoutId();

    /** Finds the children of the inflated view. */
    public abstract void c(View view);

    protected View createView(Context context) {
        return new FrameLayout(context);
    }

    /** dp to pixels. */
    public int a(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
