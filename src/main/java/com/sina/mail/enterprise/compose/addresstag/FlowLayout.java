/*
 * A ViewGroup that places visible children left to right and wraps to a new row when a child would
 * cross the right padding, unless singleLine is set. onMeasure and onLayout repeat the same walk
 * over the children, tracking a running left edge and the bottom of the last child placed. The
 * first walk derives the size from the widest right edge and the last bottom. The second positions
 * the children, mirrors them for RTL, counts rows into rowCount and tags each child with its row
 * index. Line and item spacing come from styled attributes or the setters and take effect on the
 * next measure and layout.
 */
package com.sina.mail.enterprise.compose.addresstag;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;

public class FlowLayout extends ViewGroup {
    /**
     * When true, the wrap tests in both passes are skipped, so all children stay on one row
     * however wide they are.
     */
    public boolean singleLine = false;
    public int lineSpacing;
    /**
     * Only onLayout sets this: 0 with no children, otherwise the number of rows started. It holds
     * the old value until the next layout pass.
     */
    public int rowCount;
    public int itemSpacing;

    public FlowLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both spacings default to 0 px when the attribute is absent, and the TypedArray is
        // recycled once read.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlowLayout, 0, 0);

        lineSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_lineSpacing, 0);
        itemSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_itemSpacing, 0);
        ta.recycle();
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }


    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }


    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public int getRowCount() {
        return rowCount;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Without a width bound the limit is Integer.MAX_VALUE, so no child ever wraps while
        // measuring.
        int maxWidth =
                (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY)
                        ? widthSize
                        : Integer.MAX_VALUE;

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();

        // taw is the farthest right edge a child may reach. For an AT_MOST width of 300 px with 10
        // px right padding it is 290.
        int taw = maxWidth - paddingRight;
        int itemWidth = 0;
        // itemHeight holds the bottom of the last child placed. It starts at the top padding, so a
        // layout with no visible children measures to just its vertical padding.
        int itemHeight = paddingTop;
        int left = paddingLeft;
        int top = paddingTop;
        int width = 0;


        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

            // Margins
            int leftMargin = 0;
            int rightMargin = 0;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = ((MarginLayoutParams) layoutParams);

                leftMargin += marginLayoutParams.leftMargin;
                rightMargin += marginLayoutParams.rightMargin;
            }


            // Wrap when this child's right edge would pass taw. Example with 10 px padding, 100 px
            // children and 8 px itemSpacing: edges 110 and 218 fit, and the third would end at 326
            // > 290, so it moves to left 10 on a new row.
            if (left + leftMargin + child.getMeasuredWidth() > taw && !singleLine) {
                left = getPaddingLeft();
                // The new row starts lineSpacing below the bottom of the child placed just before,
                // not below the tallest child of the row.
                top = itemHeight + lineSpacing;
            }

            itemWidth = left + leftMargin + child.getMeasuredWidth();

            itemHeight = top + child.getMeasuredHeight();

            // width keeps the widest right edge seen so far, which becomes the content width.
            if (itemWidth > width) width = itemWidth;

            // Advance left
            left += leftMargin + rightMargin + child.getMeasuredWidth() + itemSpacing;
            // Only the last index adds its right margin to width; the margins of earlier children
            // are already inside the advance of left.
            if (i == getChildCount() - 1) {
                width += rightMargin;
            }
        }

        // Account for padding too
        width += getPaddingRight();
        // The content height is the last child's bottom plus the bottom padding.
        int height = itemHeight + getPaddingBottom();

        int measuredWidth;
        // EXACTLY keeps the given size, AT_MOST caps the content size at it, and UNSPECIFIED
        // reports the content size unchanged.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                measuredWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                measuredWidth = Math.min(width, widthSize);
                break;
            default:
                measuredWidth = width;
                break;
        }

        int measuredHeight;
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                measuredHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                measuredHeight = Math.min(height, heightSize);
                break;
            default:
                measuredHeight = height;
                break;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            rowCount = 0;
            return;
        }
        // With any children the walk starts on row 1, and each wrap below adds one.
        rowCount = 1;

        boolean rtlLayout =
                ViewCompat.getLayoutDirection(this) ==
                        ViewCompat.LAYOUT_DIRECTION_RTL;

        // In RTL the paddings swap, so the same left-to-right walk can be mirrored when placing.
        int paddingLeft = rtlLayout ? getPaddingRight() : getPaddingLeft();
        int paddingRight = rtlLayout ? getPaddingLeft() : getPaddingRight();
        int paddingTop = getPaddingTop();

        // taw here comes from the laid-out width r - l rather than the measure spec, so wraps
        // follow the final size.
        int taw = r - l - paddingRight;
        int itemWidth = 0;
        int itemHeight = paddingTop;
        int left = paddingLeft;
        int top = paddingTop;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Gone children take no space and are tagged with row -1, which sets them apart from
            // the zero-based rows of visible children.
            if (child.getVisibility() == GONE) {
                // tag key holding the child's row index
                child.setTag(2131297012, -1);
                continue;
            }

            android.view.ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

            // Margins
            int leftMargin = 0;
            int rightMargin = 0;
            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams = ((MarginLayoutParams) layoutParams);
                // Margins are read as start and end here, so they follow the layout direction.
                leftMargin = MarginLayoutParamsCompat.getMarginStart(marginLayoutParams);
                rightMargin = MarginLayoutParamsCompat.getMarginEnd(marginLayoutParams);
            }

            // The same wrap test as in onMeasure, except that each wrap here also increments
            // rowCount.
            if (left + leftMargin + child.getMeasuredWidth() > taw && !singleLine) {
                left = paddingLeft;
                top = itemHeight + lineSpacing;
                rowCount++;
            }
            // The tag value is the zero-based row, for example 0 for every child on the first row.
            child.setTag(2131297012, rowCount - 1);

            // Place child
            itemWidth = left + leftMargin + child.getMeasuredWidth();
            itemHeight = top + child.getMeasuredHeight();

            // RTL mirrors the left-to-right span across taw. A child spanning 10 to 110 with taw
            // 290 is placed from 180 to 280.
            if (rtlLayout) {
                child.layout(taw - itemWidth, top, taw - left - leftMargin, itemHeight);
            } else {
                child.layout(left + leftMargin, top, itemWidth, itemHeight);
            }

            // Advance left
            left += leftMargin + rightMargin + child.getMeasuredWidth() + itemSpacing;
        }
    }
}
