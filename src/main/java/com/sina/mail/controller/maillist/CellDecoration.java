/*
 * Draws a divider below each RecyclerView item and reserves room for it, with optional extra space
 * after the final item. getItemOffsets sets the gap and onDraw paints the divider drawable into
 * it. Both use the drawable's intrinsic height, so the painted divider fills exactly the reserved
 * gap.
 */
package com.sina.mail.controller.maillist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sina.mail.enterprise.R;

public class CellDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    /**
     * left stays 0 in this class, so dividers start at the RecyclerView's left edge and ignore its
     * left padding.
     */
    private int left = 0;
    private int lastItemExtraSpace = 0;

    public CellDecoration(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The two-argument overload exists from API 21 on; passing a null theme resolves the
            // drawable without theme attributes.
            divider = context.getResources().getDrawable(R.drawable.divider, null);
        } else {
            divider = context.getResources().getDrawable(R.drawable.divider);
        }
    }

    public void setLastItemExtraSpace(int lastItemExtraSpace) {
        this.lastItemExtraSpace = lastItemExtraSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Requires an attached adapter. Example: with a divider height of 1 px and
        // lastItemExtraSpace of 48, the last item gets a bottom offset of 49 and every other item
        // gets 1.
        if (position == parent.getAdapter().getItemCount() -1) {
            outRect.set(0, 0,0, divider.getIntrinsicHeight() + lastItemExtraSpace);
        } else {
            outRect.set(0, 0,0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent, state);
    }

    public void drawDividers(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just below the child's bottom margin, inside the bottom offset
            // reserved in getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

}
