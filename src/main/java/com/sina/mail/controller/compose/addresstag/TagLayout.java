/*
 * Lays children out left to right and starts a new row when the next child would overflow the
 * width inside the padding. onMeasure measures the children, counts rows and sets the height from
 * the row count; onLayout places the children with the same wrap rule. countRows stores the first
 * child's height, which both use, so layout relies on a measure pass having run first.
 */
package com.sina.mail.controller.compose.addresstag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局，仅用于和{@link AddressTagLayout}配合使用
 */

public class TagLayout extends ViewGroup {
    /**
     * Gaps in pixels between children in a row and between rows.
     */
    private int horizontalSpacing = 10;
    private int verticalSpacing = 10;
    private int childHeight;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private int countRows(int childCount, int parentWidth) {
        int rows = 1;
        int widthSum = 0;
        int availableWidth = parentWidth - getPaddingLeft() - getPaddingRight(); // ParentWidth - PaddingLeft - PaddingRight
        for (int index = 0; index < childCount ; index++) {
            View child = getChildAt(index);
            int childWidth = child.getMeasuredWidth(); // 每个子控件width
            if (index == 0) {
                // Every row is given this height; in onLayout taller or shorter children still get
                // exactly this height.
                childHeight = child.getMeasuredHeight(); // 子控件高度都是相同的
            }
            widthSum += childWidth;
            // Example with 300 px available, spacing 10 and three 100-px children: the sums are
            // 100, 210, then 320 > 300, so a second row starts holding 110, giving 2 rows.
            if (widthSum > availableWidth) {
                rows += 1;
                widthSum = childWidth + horizontalSpacing;
            } else {
                widthSum += horizontalSpacing;
            }
        }
        return rows;
    }

    /**
     * 为每一个子控件布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount <= 0)
            return;

        int widthUsed = getMeasuredWidth() - getPaddingLeft() - getPaddingRight(); // ParentWidth - PaddingLeft - PaddingRight
        int leftTop = getPaddingTop(); // ParentPaddingTop
        int leftStart = getPaddingLeft(); // ParentPaddingLeft

        for (int index = 0; index < childCount; index++) {

            View child = getChildAt(index);
            int childWidth = child.getMeasuredWidth(); // 每个子控件width

            // Same rule as countRows, so the rows here match the count used for the height.
            if (leftStart + childWidth - getPaddingLeft() > widthUsed) { // 本行宽度不够放置下一个子控件
                leftStart = getPaddingLeft(); // ParentPaddingLeft
                leftTop += childHeight + verticalSpacing;
            }
            child.layout(leftStart, leftTop, leftStart + childWidth, leftTop + childHeight);
            leftStart += childWidth + horizontalSpacing; // 空出HorizontalSpacing

        }
    }


    /**
     * 计算本身占用尺寸。宽度==MeasureSpecWidth；高度在AT_MOST时 = 子控件总高度(paddingTop + paddingBottom + childHeight...)
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measureChildren(widthMeasureSpec, heightMeasureSpec); // 创建子View的MeasSpec，作为每个childView的测量尺寸

        final int childCount = getChildCount();
        // getDefaultSize gives the spec size for EXACTLY and AT_MOST and the suggested minimum for
        // UNSPECIFIED, so the width never depends on the children.
        final int desiredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int desiredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int rows = childCount > 0 ? countRows(childCount, desiredWidth) : 0;
        int height;

        if (childCount == 0) {
            height = 0;
        } else if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            // Height is built from the row count. For example, childHeight 40, spacing 10 and 2
            // rows give 90 plus vertical padding. UNSPECIFIED, whatever its size, is treated like
            // AT_MOST.
            height = (childHeight + verticalSpacing) * rows - verticalSpacing + getPaddingTop() + getPaddingBottom();
        } else {
            // EXACTLY takes the given height whatever the rows need.
            height = desiredHeight;
        }

        setMeasuredDimension(desiredWidth, height);
    }
}
