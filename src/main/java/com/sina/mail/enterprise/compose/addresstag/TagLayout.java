/*
 * A ViewGroup that flows children into wrapped rows of one fixed height, with the option of
 * stretching the last child over the rest of its row. onMeasure measures all children, takes
 * rowHeight from the first child, counts rows to size its own height and computes lastChildWidth.
 * onLayout then repeats the wrap walk with those values, so it relies on onMeasure having run
 * first.
 */
package com.sina.mail.enterprise.compose.addresstag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TagLayout extends ViewGroup {

    /**
     * Fixed 10 px gaps, both between tags in a row and between rows; attributes do not change
     * them.
     */
    public final int horizontalSpacing = 10;
    public final int verticalSpacing = 10;

    /**
     * The height of every row. onMeasure takes it from the first child's measured height, and
     * onLayout uses it for all children.
     */
    public int rowHeight;
    /**
     * The width the last child is measured to when lastChildFillWidth is set; onMeasure writes it.
     */
    public int lastChildWidth = 0;
    public boolean lastChildFillWidth = false;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int childrenCount = getChildCount();
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, so the layout takes the
        // whole available width.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int rowCount = 0;
        if (childrenCount > 0) {
            boolean lastChildFillWidth = this.lastChildFillWidth;
            rowCount = 1;
            int availableWidth = width - getPaddingLeft() - getPaddingRight();
            int childrenMaxWidth = 0;
            if (childrenCount > 0) {
                View monitor = getChildAt(0);
                int monitorHeight = monitor.getMeasuredHeight();
                rowHeight = monitorHeight;
            }
            for (int x = 0; x < childrenCount; x++) {
                boolean atEnd = x >= childrenCount - 1;
                // The threshold is integer math. With 300 px available it is 300 / 5 * 4 = 240, so
                // a row already at 250 sends the last child to a new row at full width, while a
                // row at 220 leaves it 80 px.
                if (atEnd && lastChildFillWidth) {
                    // the last child takes the rest of the row, or a whole new row when little is left
                    if (childrenMaxWidth > availableWidth / 5 * 4) {
                        rowCount++;
                        lastChildWidth = availableWidth;
                    } else {
                        lastChildWidth = availableWidth - childrenMaxWidth;
                    }
                } else {
                    // childrenMaxWidth sums width plus spacing for the current row, and a wrap
                    // restarts it with the child that did not fit. For 300 px available and 100 px
                    // children: 110, 220, then 330 - 10 > 300 wraps and resets to 110.
                    int childrenWidth = getChildAt(x).getMeasuredWidth() + horizontalSpacing;
                    childrenMaxWidth += childrenWidth;
                    if (childrenMaxWidth - horizontalSpacing > availableWidth) {
                        rowCount++;
                        childrenMaxWidth = childrenWidth;
                    }
                }
            }

        }

        int measuredHeight = 0;
        // With no children the measured height is 0, whatever the height spec says.
        if (childrenCount != 0) {
            // Content height is used for AT_MOST or UNSPECIFIED. For example, rowHeight 40 over 3
            // rows gives 40*3 + 10*2 = 140, plus padding.
            if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED){
                height = ((rowHeight + verticalSpacing) * rowCount - verticalSpacing) + getPaddingTop() + getPaddingBottom();
            }
            if (lastChildFillWidth) {
                View lastChild = getChildAt(childrenCount - 1);
                // The last child is measured again to exactly lastChildWidth so that onLayout
                // reads that width; its height is capped at this layout's height.
                lastChild.measure(MeasureSpec.makeMeasureSpec(lastChildWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
            measuredHeight = height;
        }

        setMeasuredDimension(width, measuredHeight);
    }



    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int childrenCount = this.getChildCount();
        if (childrenCount <= 0) {
            return;
        }
        int width = this.getMeasuredWidth();
        int maxWidth = width - getPaddingLeft() - getPaddingRight();
        int totalOffsetY = getPaddingTop();
        int leftOffset = getPaddingLeft();
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            // This wrap test mirrors onMeasure: the child's right edge, counted from the left
            // padding, may not exceed the content width.
            if (leftOffset + childWidth - this.getPaddingLeft() > maxWidth) {
                // should wrap
                leftOffset = getPaddingLeft();
                totalOffsetY += rowHeight + verticalSpacing;
            }
            // Each child is laid out exactly rowHeight tall, whatever its own measured height.
            child.layout(leftOffset, totalOffsetY,
                    leftOffset + childWidth, totalOffsetY + rowHeight);
            leftOffset += childWidth + horizontalSpacing;
        }
    }

    public void setLastChildFillWidth(boolean lastChildFillWidth) {
        this.lastChildFillWidth = lastChildFillWidth;
    }
}
