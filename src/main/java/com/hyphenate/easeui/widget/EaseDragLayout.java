/*
 * Swipe-to-reveal row built from exactly two ViewGroup children: the first is pinned to one side
 * as the bottom layer, and the second is dragged horizontally over it by a ViewDragHelper.
 * onSizeChanged sets the drag bounds from the bottom view's width. On release, the top view
 * settles fully open or closed, and computeScroll drives that animation frame by frame. A gesture
 * detector takes horizontal scrolls and flings away from the parent. Clicks go to a
 * DragStateListener, which must be set before a drag begins, because tryCaptureView calls it.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

public class EaseDragLayout extends RelativeLayout implements View.OnClickListener {

    private final int leftEdge = -1;
    private View topView, bottomView;
    private ViewDragHelper dragHelper;
    private final int rightEdge = 1;
    /**
     * edgeSide multiplied by the bottom width gives the open position: with width 120 and
     * leftEdge, the top view settles at -120, revealing the bottom view on the right.
     */
    private int edgeSide = leftEdge;

    /**
     * Bounds for the top view's left coordinate, set in onSizeChanged and applied by
     * clampPosition.
     */
    private float maxX, minX;
    private boolean dragging = false;
    private GestureDetectorCompat gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i("执行顺序", "onScroll: ");
            // Claims the gesture only when horizontal movement dominates: with distanceX 10 and
            // distanceY 4, the parent is barred from intercepting; with 3 and 8, the parent may
            // still scroll.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                disallowParentIntercept();
                return true;
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            Log.i("执行顺序", "onFling: ");
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                disallowParentIntercept();
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.i("执行顺序", "onSingleTapUp: ");
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i("执行顺序", "onSingleTapConfirmed: ");
            return false;
        }
    };

    public EaseDragLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor creates gestureDetector and dragHelper, which the touch and drag
     * methods use.
     */
    public EaseDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

            /**决策是否捕获该View*/
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the top view can be dragged; the listener is called without a null check
                // here.
                if (child == topView) {
                    dragStateListener.onDragCaptured(EaseDragLayout.this);
                    return true;
                }
                return false;
            }

            /**
             * 获取水平拖动的范围 此时仅仅只会影响手指抬起后的动画移动的距离
             * 即手指按住Item的移动距离 并不会改变手指在手机屏幕上能够真正移动的距离
             * */
            @Override
            public int getViewHorizontalDragRange(View child) {
                return bottomView.getMeasuredWidth();
            }

            /**
             * 当拖动View移动之时 该方法处理位置信息
             * left为移动时的左边坐标，dx为变化的边距
             * */
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return clampPosition(left);
            }

            /**
             * 只左右拖动 纵坐标不动
             * 所以为0
             * */
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return 0;
            }

            /**
             * 在手指抬起（释放）后处理事件 在此方法中处理松
             * 手后的复位工作
             * */
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);

                /**判断topView是否移动 Math.abs(topView.getLeft()) != 0即发生了位移*/
                if (Math.abs(topView.getLeft()) != 0 || Math.abs(topView.getLeft()) != bottomView.getMeasuredWidth()) {
                    /**判断位移超过50%宽度自动滑向另外一边*/
                    float endX = topView.getLeft() + xvel * 0.1f;
                    float desX;
                    if (Math.abs(clampPosition(endX)) > bottomView.getMeasuredWidth() / 2) {
                        desX = bottomView.getMeasuredWidth() * edgeSide;
                    } else {
                        desX = 0;
                    }
                    // This only starts the settle; computeScroll continues it on later frames.
                    dragHelper.smoothSlideViewTo(topView, (int) desX, 0);
                    postInvalidate();
                }
            }

            @Override
            public void onViewPositionChanged(View changedView,
                                              int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);

                if (changedView == topView) {
                    /** topView移出原位时禁止父布局拦截事件 */
                    boolean requestDisallow = topView.getLeft() != 0;
                    getParent().requestDisallowInterceptTouchEvent(requestDisallow);
                }
            }
        });
    }


    public View getTopView() {
        return topView;
    }

    public View getBottomView() {
        return bottomView;
    }

    public void close() {
        dragHelper.smoothSlideViewTo(topView, 0, 0);
        postInvalidate();
    }

    /**
     * Counts as open only at exactly the full bottom width, so positions partway through an
     * animation read as closed.
     */
    public boolean isOpen() {
        if (Math.abs(topView.getLeft()) == bottomView.getMeasuredWidth()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With a left edge and width 120 (minX -120, maxX 0): 30 becomes 0, -200 becomes -120, and
     * -50.7 truncates to -50.
     */
    private int clampPosition(float value) {
        if (value < minX) value = minX;
        return (int) (value > maxX ? maxX : value);
    }

    /**
     * ViewMeasure的执行是先于SizeChange的方法
     * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * onSizeChanged 方法 可以知道View自身大小发生变化 进行
     * 重新定位后执行该方法
     * */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Left edge: the top view may move from 0 to minus the bottom width. Right edge: it may
        // move from 0 to plus that width.
        if (edgeSide == leftEdge) {
            minX = -bottomView.getMeasuredWidth();
            maxX = 0;
        } else {
            minX = 0;
            maxX = bottomView.getMeasuredWidth();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is drawn first and so lies underneath as the bottom view; child 1 lies on top.
        if (getChildCount() == 2) {
            topView = getChildAt(1);
            bottomView = getChildAt(0);
        } else {
            throw new IllegalArgumentException("must contain only two child view");
        }
        if (!(topView instanceof ViewGroup) || !(bottomView instanceof ViewGroup)) {
            throw new IllegalArgumentException("ForegroundView and BackgoundView " +
                    "must be a subClass of ViewGroup");
        }
        // The bottom view is aligned to the side opposite the swipe so the sliding top view
        // uncovers it. Its width is set to wrap content, because its measured width fixes the drag
        // distance.
        RelativeLayout.LayoutParams params = (LayoutParams) bottomView.getLayoutParams();
        params.addRule(edgeSide == leftEdge ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
        params.width = LayoutParams.WRAP_CONTENT;
        topView.setOnClickListener(this);
        int childCount = ((ViewGroup) bottomView).getChildCount();
        // Only direct children of the bottom view that are already clickable get this listener.
        for (int i = 0; i < childCount; i++) {
            View childView = ((ViewGroup) bottomView).getChildAt(i);
            if (childView.isClickable()) {
                childView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the slide one step; invalidating again until it returns false
        // keeps the animation running.
        if (dragHelper.continueSettling(true)) {
            postInvalidate();
        }
    }


    public interface DragStateListener {
        void onDragCaptured(EaseDragLayout draggedView);

        void onForegroundClicked(EaseDragLayout draggedView, View foregroundView);

        void onBackgroundClicked(EaseDragLayout draggedView, View backgroundView);
    }

    private DragStateListener dragStateListener;

    public void setOnDragStateListener(DragStateListener dragStateListener) {
        this.dragStateListener = dragStateListener;
    }

    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing, including the close-on-tap below.
        if (dragStateListener == null) {
            return;
        }
        if (v == topView) {
            // A tap on an open row closes it instead of reporting a foreground click.
            if (isOpen()) {
                close();
            } else {
                dragStateListener.onForegroundClicked(this, v);
            }
        } else {
            dragStateListener.onBackgroundClicked(this, v);

        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Resets the helper at the end of a gesture so a stale drag state does not carry into the
        // next one.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
        }
        // Intercepts once the helper starts a drag or the detector sees a horizontal scroll or
        // fling, so the children stop receiving that gesture.
        return dragHelper.shouldInterceptTouchEvent(ev) || gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture for the helper and the
        // detector.
        return true;
    }
}
