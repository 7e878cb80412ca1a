/*
 * Implements a swipeable mail-list cell: a FrameLayout whose front child slides horizontally over
 * a back row of action buttons. Touches go to a ViewDragHelper, which moves the front view and
 * settles it on release, and to a gesture detector, which turns taps, long presses and horizontal
 * scrolls into callbacks. The drag callback and slideTo share the offset fields, the thresholds
 * and currentStatus, and setButtons and setLeftOpen must refresh those thresholds through
 * updateThresholds. Results go out through a weakly held CellDelegate, so callbacks stop once
 * nothing else holds the delegate.
 */
package com.sina.mail.layout.maillist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.mail.model.dvo.MessageCellButtonParam;
import com.sina.mail.util.DensityUtils;
import com.sina.mail.view.SmoothCheckBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Expects exactly two children in the inflated layout: child 0 holds the buttons and child 1 is
 * the foreground that slides over it.
 */
public class MessageCell extends FrameLayout implements View.OnClickListener {

    /**
     * LeftSide means the front view is slid left by minOffset to uncover the buttons; Center means
     * it rests at its layout position.
     */
    public enum ForeViewSide {
        LeftSide, Center,
    }

    public interface CellListener {
    }

    /**
     * Receives swipe, tap, long-press, button and status events; the cell keeps only a weak
     * reference to it.
     */
    public interface CellDelegate {
        public void onSwipeStarted(MessageCell cell);

        public void onCellTapped(MessageCell cell, ForeViewSide side);

        public void onOpenChanged(MessageCell cell, boolean isOpen);

        public void onButtonClicked(MessageCellButtonParam buttonInfo, boolean selected);

        public void onCellLongPressed(MessageCell cell, ForeViewSide side);

        public void onStatusChanged(MessageCell cell, ForeViewSide status);
    }

    ////// public properties

    public boolean pinned;

    ////// private properties

    private WeakReference<CellDelegate> cellDelegateRef;

    /**
     * Moves topView while dragging and settles it during computeScroll.
     */
    private ViewDragHelper dragHelper;
    private GestureDetectorCompat gestureDetector;
    private ViewGroup topView;
    private ViewGroup bottomView;
    private List<TextView> buttonViews = new ArrayList<>();
    private SmoothCheckBox checkBox;
    private ViewGroup.MarginLayoutParams topLayoutParams;

    /**
     * Left edge the front view was last sent to by slideTo, or its resting position after
     * inflation.
     */
    private int targetLeft;
    /**
     * Left edge of the front view when the drag began; clampViewPositionHorizontal adds
     * gestureOffset to it.
     */
    private int captureLeft;
    /**
     * Sum of all dx since capture; its sign tells onViewReleased the drag direction, and zero
     * means no movement.
     */
    private int gestureOffset;
    /**
     * Drag bounds for the front view's left edge; updateThresholds derives them from buttonsWidth
     * and isLeftOpen.
     */
    private int minOffset = 0;
    private int maxOffset = 10;
    private ForeViewSide currentStatus = ForeViewSide.Center;
    private boolean isLeftOpen = false;
    private boolean checkedState = false;

    /**
     * Release thresholds in pixels; the left ones are fractions of the negative buttonsWidth.
     */
    private int leftSwipeThreshold;
    private int leftSwipeLimit;
    private int rightSwipeThreshold;
    private int rightSwipeLimit;

    private int buttonsWidth;
    private List<MessageCellButtonParam> buttonParams = new ArrayList<>();
    private boolean swipeEnabled = true;

    /**
     * Static, so each constructor rewrites them with its own context's density and all cells share
     * the last values.
     */
    private static int iconSize = 34;
    private static int textSize = 12;
    private static int textHeight = 12; //px
    private static int iconPadding = 2;

    ////// public methods

    public MessageCell(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public MessageCell(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        initAttrs(context, attr);
        initHelpers();

        iconSize = DensityUtils.dip2px(context, 34);
        textSize = DensityUtils.dip2px(context, 12);
        iconPadding = DensityUtils.dip2px(context, 2);

        textHeight = measureTextHeight(textSize);
    }

    /**
     * Always returns true so the cell keeps receiving the rest of the gesture; dragging is skipped
     * when swipe is disabled, but taps still reach the detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled)
            dragHelper.processTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Cancelling on up or cancel resets the drag helper so the next gesture starts fresh.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
            dragHelper.cancel();
        // Because of the short-circuit, the gesture detector sees the event here only when the
        // drag helper already wants to intercept.
        return dragHelper.shouldInterceptTouchEvent(event) && gestureDetector.onTouchEvent(event);
    }


    /**
     * Each frame advances the settle animation started by smoothSlideViewTo and schedules the next
     * frame until it finishes.
     */
    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Any child count other than two throws an IllegalStateException.
        if (getChildCount() != 2)
            throw new IllegalStateException(MessageCell.class.getSimpleName() + "必须有且只有两个子控件");
        topView = (ViewGroup) getChildAt(1);
        bottomView = (ViewGroup) getChildAt(0);

        for (int i = 0; i < topView.getChildCount(); i++) {
            View v = topView.getChildAt(i);
            if (v instanceof SmoothCheckBox) {
                checkBox = (SmoothCheckBox) v;
                // Made non-clickable so taps on the check box fall through to the cell's own
                // gesture handling.
                checkBox.setClickable(false);
            }
        }

        bottomView.setVisibility(VISIBLE);
        topLayoutParams = (MarginLayoutParams) topView.getLayoutParams();
        // The resting left edge is padding plus the front view's left margin, the same base
        // computeLeftOffset uses.
        targetLeft = getPaddingLeft() + topLayoutParams.leftMargin;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Skipping layout in LeftSide keeps the front view at its dragged offset, since
        // FrameLayout layout would put it back at its margin position.
        if (currentStatus == ForeViewSide.LeftSide) {
            return;
        }
        // Top padding centres icon, padding and text vertically: for a 200px cell, 68px icon, 30px
        // text and 4px padding it is (200-68-30-4)/2 = 49px.
        for (int i = 0; i < bottomView.getChildCount(); i++) {
            View btn = bottomView.getChildAt(i);
            if (btn instanceof TextView) {
                ((TextView) btn).setPadding(0, (getMeasuredHeight() - iconSize - textHeight - iconPadding) / 2, 0, 0);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Buttons store their MessageCellButtonParam as the view tag, which bindButton sets.
     */
    @Override
    public void onClick(View view) {
        if (view instanceof TextView) {
            TextView v = (TextView) view;
            MessageCellButtonParam b = (MessageCellButtonParam) view.getTag();
            String tag = b.getTag();

            CellDelegate delegate = getCellDelegate();
            if (delegate != null) {
                // The delegate gets the selection state from before the click; the toggle and
                // title swap happen after.
                delegate.onButtonClicked(b, v.isSelected());
            }

            if (v.isSelected()) {
                v.setSelected(false);
                v.setText(b.getTitle());
            } else {
                v.setSelected(true);
                v.setText(b.getTitleSelect());
            }

            System.out.println(tag + " " + (view.isSelected() ? "pressed" : "normal"));
        }
    }

    /*-------------------------------------------------------Public function------------------------------------------------------------------*/
    public View getBottomView() {
        return bottomView;
    }

    public View getTopView() {
        return topView;
    }

    public boolean isCheckedState() {
        return checkedState;
    }

    //IN Algorithm: 计算文字高度
    public int measureTextHeight(float textSize) {
        // Height is ceil(descent - top) plus 2px, so the measure covers the font's full top
        // through its descent.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics mfontMetric = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(mfontMetric.descent - mfontMetric.top) + 2;
        return textHeight;
    }

    public ForeViewSide getCurrentStatus() {
        return currentStatus;
    }

    public void setCellDelegate(CellDelegate delegate) {
        this.cellDelegateRef = new WeakReference<>(delegate);
    }

    /**
     * Moves the check box in or out by setting its left margin to 12dp or -27dp, then refreshes
     * the drag bounds for the new mode; a call with the current state does nothing.
     */
    public void setLeftOpen(boolean isOpen,boolean animated){
        if(isLeftOpen == isOpen)
            return;
        final int newLeftMargin = isOpen ? DensityUtils.dip2px(getContext(), 12) : DensityUtils.dip2px(getContext(), -27);
        if(animated){
            final MarginLayoutParams params = (MarginLayoutParams)checkBox.getLayoutParams();
            // Animates the margin scaled by 1000 as a float and divides it back in each update.
            ValueAnimator animator = ValueAnimator.ofFloat(params.leftMargin*1000,(newLeftMargin)*1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.leftMargin = (int) ((Float)animation.getAnimatedValue()/1000);
                    checkBox.setLayoutParams(params);

                }
            });
            animator.setDuration(400);
            animator.start();
        }else{
            MarginLayoutParams params = (MarginLayoutParams)checkBox.getLayoutParams();
            params.leftMargin = newLeftMargin;
            checkBox.setLayoutParams(params);
            requestLayout();
        }
        isLeftOpen = isOpen;
        updateThresholds();
    }


    /**
     * Also tints the front view light grey when checked and white when not; repeating the current
     * state does nothing.
     */
    public void setCheckedState(boolean isChecked, boolean animated) {
        if (this.checkedState == isChecked)
            return;

        checkBox.setChecked(isChecked, animated);
        topView.setBackgroundColor(isChecked ? Color.rgb(245, 245, 245) : Color.parseColor("white"));
        checkedState = isChecked;
    }

    /**
     * Updates only the first button whose tag matches; with no match nothing changes.
     */
    public void setButtonSelected(String tag, boolean selected) {
        for (int i = 0; i < bottomView.getChildCount(); i++) {
            View view = bottomView.getChildAt(i);
            if (view instanceof TextView) {
                MessageCellButtonParam b = (MessageCellButtonParam) view.getTag();
                if (b.getTag().equals(tag)) {
                    view.setSelected(selected);
                    ((TextView) view).setText(selected ? b.getTitleSelect() : b.getTitle());
                    return;
                }
            }
        }
    }

    /**
     * Replaces the action buttons, reusing existing TextViews and adding or removing views only at
     * the end of the row.
     */
    public void setButtons(List<MessageCellButtonParam> buttons) {
        // Null counts as an empty list, which removes every button.
        if (buttons == null)
            buttons = new ArrayList<>();

        // Lists of equal length with the same tags in the same order are treated as unchanged, so
        // nothing is rebound even if titles or icons differ.
        boolean same = buttons.size() == buttonParams.size();
        if (same) {
            for (int i = 0; i < buttons.size(); i++) {
                MessageCellButtonParam o1 = buttonParams.get(i);
                MessageCellButtonParam o2 = buttons.get(i);
                if (!o1.getTag().equals(o2.getTag())) {
                    same = false;
                    break;
                }
            }
        }

        if(same)
            return;

        // For example, going from 2 to 4 buttons creates two views and going from 4 to 1 removes
        // the last three.
        int deltaBtnCount = buttons.size() - buttonParams.size();

        while (deltaBtnCount > 0) {
            TextView button = createButton();
            buttonViews.add(button);
            bottomView.addView(button);

            deltaBtnCount--;
        }

        while (deltaBtnCount < 0) {
            TextView button = buttonViews.remove(buttonViews.size() - 1);
            button.setOnClickListener(null);
            bottomView.removeView(button);

            deltaBtnCount++;
        }

        buttonParams = buttons;
        for (int i = 0; i < buttonParams.size(); i++) {
            MessageCellButtonParam info = buttonParams.get(i);
            TextView btn = buttonViews.get(i);

            bindButton(btn, info, false);
        }

        // Each button is 60dp wide, so the swipe distance grows with the button count; the
        // caller's list is kept by reference.
        buttonsWidth = (DensityUtils.dip2px(getContext(), 60)) * buttons.size();
        buttonParams = buttons;
        updateThresholds();
    }

    public void setDelegate(CellListener delegate) {

    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeEnabled = swipeAble;
    }

    public TextView createButton() {
        TextView btn = new TextView(getContext());

        // Setting a listener makes the view clickable, so setClickable(false) must come after it;
        // updateButtonClickable turns clicking on only in LeftSide.
        btn.setOnClickListener(this);
        btn.setClickable(false);
        btn.setGravity(Gravity.CENTER_HORIZONTAL);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        return btn;
    }

    /**
     * Updates the status before moving, so the drag bounds, button clickability and delegate all
     * see the new side.
     */
    public void slideTo(ForeViewSide side, boolean animated) {

        currentStatus = side;
        targetLeft = computeLeftOffset(side);

        if (animated) {
            if (dragHelper.smoothSlideViewTo(topView, targetLeft, getPaddingTop() +
                    topLayoutParams.topMargin)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Without animation the view jumps by the difference from its current left edge, for
            // example -360 when moving from 0 to -360.
            ViewCompat.offsetLeftAndRight(topView, targetLeft - topView.getLeft());
            requestLayout();
        }

        updateButtonClickable();
        CellDelegate delegate = getCellDelegate();

        if (delegate != null) {
            delegate.onStatusChanged(this, side);
        }
    }

    // 计算顶层视图的左边界位置
    private int computeLeftOffset(ForeViewSide side) {
        // For LeftSide the result is the base plus minOffset: with buttonsWidth 360 and left mode
        // closed this is base - 360.
        int left = getPaddingLeft() + topLayoutParams.leftMargin;

        switch (side) {
            case LeftSide:
                left += minOffset;
                break;


            case Center:
            default:
                break;

        }


        return left;
    }

    /**
     * Returns null if no delegate was set or the weak reference has been cleared.
     */
    public CellDelegate getCellDelegate() {
        if (cellDelegateRef == null)
            return null;

        return cellDelegateRef.get();
    }

    /*---------------------------------------------Private function----------------------------------------------------*/

    private void initAttrs(Context context, AttributeSet attr) {
    }

    /**
     * If 60dp is 120px and there are 3 buttons, buttonsWidth is 360, so the left threshold is
     * -120, the left limit -240 and minOffset -360; in left-open mode the range shrinks to -8dp
     * through 0.
     */
    private void updateThresholds() {
        leftSwipeThreshold = -buttonsWidth / 3;
        leftSwipeLimit = -buttonsWidth * 2 / 3;
        rightSwipeThreshold = DensityUtils.dip2px(getContext(), 16);
        rightSwipeLimit = DensityUtils.dip2px(getContext(), -12);
        if (isLeftOpen) {
            minOffset = DensityUtils.dip2px(getContext(), -8);
            maxOffset = 0;
        } else {
            minOffset = -buttonsWidth;
            maxOffset = DensityUtils.dip2px(getContext(), 10);
        }
    }

    /**
     * Buttons accept clicks only while they are uncovered, so touches through the front view in
     * Center never trigger them.
     */
    private void updateButtonClickable() {
        boolean clickable = (currentStatus == ForeViewSide.LeftSide);
        for (int i = 0; i < bottomView.getChildCount(); i++) {
            View v = bottomView.getChildAt(i);
            if (v instanceof TextView) {
                v.setClickable(clickable);
            }
        }
    }

    private void initHelpers() {
        dragHelper = ViewDragHelper.create(this, dragCallback);
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
    }

    /**
     * Stops the parent, such as a list, from taking over the horizontal gesture.
     */
    private void requestParentNoIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void notifyOpenChanged(boolean isOpen) {
        CellDelegate delegate = getCellDelegate();

        if (delegate != null) {
            delegate.onOpenChanged(this, isOpen);
        }
    }

    /**
     * Lets only the front view be captured and keeps it on its vertical resting line.
     */
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == topView;
        }

        // Zero vertical range means the helper never treats the gesture as a vertical drag.
        @Override
        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        // Tracks the finger through gestureOffset rather than the proposed left, so the damping is
        // applied to the true finger position instead of piling up.
        @Override
        public int clampViewPositionHorizontal (View child, int left, int dx){
            double off = 0;
            // Fires onSwipeStarted on every call with nonzero dx, not only once per drag.
            if (dx != 0) {
                CellDelegate d = getCellDelegate();
                if (d != null)
                    d.onSwipeStarted(MessageCell.this);
            }

            gestureOffset = gestureOffset + dx;
            int positionX = gestureOffset + captureLeft;

            // beyond the limits the view follows the finger with square-root damping
            if (positionX > maxOffset) {
                // For example with maxOffset 20 and a raw position of 56, the overshoot is
                // sqrt(36) = 6 and the view stops at 26.
                off = Math.pow(Math.abs(positionX - maxOffset), 0.5);
                positionX = (int) (maxOffset + off);

            } else if (positionX < minOffset) {
                off = Math.pow(Math.abs(positionX - minOffset), 0.5);
                positionX = (int) (minOffset - off);

            }
            System.out.println("off:" + off + " positionX:" + positionX + " gestureX:" + gestureOffset);

            return positionX;
        }

        // Always returns the same top, so the front view cannot move vertically.
        @Override
        public int clampViewPositionVertical ( final View child,
        final int top, final int dy){
            return getPaddingTop() + topLayoutParams.topMargin;
        }

        // Resets the accumulated offset and records the start position that each clamp builds on.
        @Override
        public void onViewCaptured (View capturedChild, int activePointerId){
            super.onViewCaptured(capturedChild, activePointerId);
            gestureOffset = 0;
            captureLeft = capturedChild.getLeft();
            System.out.println("on view captured " + activePointerId);
        }

        @Override
        public void onViewReleased (View releasedChild, float xvel, float yvel){
            System.out.println("on view released " + releasedChild);
            // A release with no accumulated movement is left to the gesture detector as a tap.
            if (gestureOffset == 0) {
                return;
            }

            int left = getPaddingLeft() + topLayoutParams.leftMargin;
            int offX = releasedChild.getLeft();

            if (!isLeftOpen) {
                // When closed, a rightward drag past 16dp asks the delegate to open left mode and
                // returns to centre; a leftward drag past a third of the button width, or a
                // rightward one still left of two thirds, snaps open to LeftSide; anything else
                // returns to centre.
                if (gestureOffset > 0 && offX > rightSwipeThreshold) {
                    slideTo(MessageCell.ForeViewSide.Center, true);
                    notifyOpenChanged(true);

                } else if (gestureOffset > 0 && offX < leftSwipeLimit || gestureOffset < 0 && offX < leftSwipeThreshold) {
                    slideTo(MessageCell.ForeViewSide.LeftSide, true);

                } else {
                    slideTo(MessageCell.ForeViewSide.Center, true);
                }
            } else {
                // In left-open mode, a leftward drag ending left of -12dp asks the delegate to
                // close it, and the view always settles back to centre.
                if (gestureOffset < 0 && offX < rightSwipeLimit) {
                    notifyOpenChanged(false);
                }
                slideTo(MessageCell.ForeViewSide.Center, true);
            }
        }
    };

    /**
     * Turns taps and long presses into delegate calls and claims horizontal scrolls and flings for
     * the swipe.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // The delegate hears every tap with the current side; returning true in Center means later
        // confirmation callbacks are expected.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            System.out.println("tap up");

            CellDelegate d = getCellDelegate();
            if (d != null) {
                d.onCellTapped(MessageCell.this, currentStatus);
            }

            // Pressed feedback is shown only in centre. onSingleTapConfirmed or onDoubleTap clears
            // it and performs the click.
            if (currentStatus == ForeViewSide.Center) {
                setPressed(true);
                return true;
            }

            return false;
        }

        // Treated like a confirmed single tap, so a quick second tap still clicks the cell.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            setPressed(false);

            if (currentStatus == ForeViewSide.Center) {
                return performClick();
            }

            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            System.out.println("tap confirmed");

            setPressed(false);

            if (currentStatus == ForeViewSide.Center) {
                return performClick();
            }

            return false;
        }

        // A mostly horizontal scroll claims the gesture from the parent; a mostly vertical one is
        // left for the list to scroll.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!swipeEnabled) return false;

            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                requestParentNoIntercept();
                return true;
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!swipeEnabled) return false;

            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                requestParentNoIntercept();
                return true;
            }
            return false;
        }

        // In Center the pressed state is shown and then cleared 300ms later by longPressRunnable,
        // and a long click is performed.
        @Override
        public void onLongPress(MotionEvent e) {
            CellDelegate d = getCellDelegate();
            if (d != null) {
                d.onCellLongPressed(MessageCell.this, currentStatus);
            }

            if (currentStatus == ForeViewSide.Center) {
                setPressed(true);
                postDelayed(longPressRunnable, 300);

                MessageCell.this.performLongClick();
            }
        }
    };

    /**
     * Builds each button as a 60dp-wide, full-height cell with LinearLayout parameters.
     */
    private void bindButton(TextView button, MessageCellButtonParam buttonInfo, boolean selected) {

        int imgId = buttonInfo.getIconId();

        button.setTextColor(buttonInfo.getTextColor());
        button.setTag(buttonInfo);
        button.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 60), ViewGroup.LayoutParams.MATCH_PARENT));

        // An icon id of -1 means no icon; the same rule applies to the background id below.
        if (imgId != -1) {
            Drawable d;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                d = getResources().getDrawable(imgId, null);
            } else {
                d = getResources().getDrawable(imgId);
            }
            // Scales the icon to iconSize height and keeps its aspect: a 48x32 drawable with
            // iconSize 68 becomes 102x68.
            float ratio = iconSize / (float) d.getIntrinsicHeight();
            d.setBounds(0, 0, (int) ((float) d.getIntrinsicWidth() * ratio), iconSize);
            button.setCompoundDrawables(null, d, null, null);
            button.setCompoundDrawablePadding(iconPadding);
        }
        button.setText(selected ? buttonInfo.getTitleSelect() : buttonInfo.getTitle());

        int background = buttonInfo.getBackgroundId();
        if (background != -1) {
            Drawable bgDrawable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bgDrawable = getResources().getDrawable(background, null);
            } else {
                bgDrawable = getResources().getDrawable(background);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackground(bgDrawable);
            } else {
                button.setBackgroundDrawable(bgDrawable);
            }
        }
    }

    /**
     * Clears the pressed highlight set by a long press.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            setPressed(false);
        }
    };
}
