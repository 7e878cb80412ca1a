/*
 * Lets the user drag the child with id tool_bar sideways using a ViewDragHelper. The layout hands
 * its touch events to the helper, which calls back into dragCallback. The callback records the
 * start position when a drag begins and adds up the horizontal movement. On release it either only
 * logs or asks the helper to slide the layout back toward its own margins, which it reads from the
 * layout params taken after inflation.
 */
package com.sina.mail.layout.maillist;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sina.mail.MailApp;
import com.sina.mail.enterprise.R;

public class ComposeCardLayout extends RelativeLayout {

    private View toolBar;
    private ViewDragHelper dragHelper;

    private RelativeLayout.LayoutParams layoutParams;

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        // Per-drag state, reset in onViewCaptured at the start of each drag.
        private int halfScreenHeight;
        private int totalDx;
        private int originTop;
        private int originLeft;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the tool_bar child found in onFinishInflate can be dragged; before inflation
            // finishes toolBar is null and no child matches.
            return child == toolBar ;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            halfScreenHeight = MailApp.getInstance().getScreenSize()[1] / 2;
            totalDx = 0;
            originTop = capturedChild.getTop();
            originLeft = capturedChild.getLeft();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {

            // The new left is the start position plus the summed deltas, with no bound, so the bar
            // follows the finger anywhere horizontally.
            totalDx += dx;
            left = originLeft + totalDx;
            return left;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Released without any horizontal movement, so there is nothing to settle.
            if (totalDx == 0) {
                return;
            }

            int finalTop = getPaddingTop() + layoutParams.topMargin;
            int top = releasedChild.getTop();
            // Example: a screen height of 1920 gives halfScreenHeight 960. Released after a
            // rightward drag with top 1000, it only logs; after a leftward drag, or with top at or
            // below 960, it slides back.
            if (totalDx > 0 && top > halfScreenHeight) {
                System.out.println("boundary");
            } else {
                if (dragHelper.smoothSlideViewTo(ComposeCardLayout.this, layoutParams.leftMargin, finalTop)) {
                    ViewCompat.postInvalidateOnAnimation(ComposeCardLayout.this);
                }
            }
        }
    };

    public ComposeCardLayout(Context context) {
        super(context);

        initDragHelper();
    }

    public ComposeCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComposeCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDragHelper();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        toolBar = findViewById(R.id.tool_bar);

        layoutParams = (LayoutParams) getLayoutParams();

        System.out.println(layoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
        }

        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }
}
