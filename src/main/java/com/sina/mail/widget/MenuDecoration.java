/*
 * Item decoration that reserves space below every row of a RecyclerView and paints a divider
 * drawable into that space, spanning the list's width inside its horizontal padding.
 */
package com.sina.mail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sina.mail.enterprise.R;

public class MenuDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public MenuDecoration(Context context) {
        // API 21 added the getDrawable overload that takes a theme; older releases only have the
        // one-argument form.
        if(android.os.Build.VERSION.SDK_INT >= 21){
            divider = context.getResources().getDrawable(R.drawable.divider, null);
        } else {
            divider = context.getResources().getDrawable(R.drawable.divider);
        }
    }

    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            // The divider starts just under the child's bottom margin and is one intrinsic height
            // tall, matching the gap that getItemOffsets leaves.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last included, gets the divider height as its bottom offset.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing in onDraw puts the dividers beneath the item views.
        drawDividers(c, parent, state);
    }
}
