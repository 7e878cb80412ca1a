/*
 * Makes a horizontal swipe row for lists: a content child slides left to reveal action buttons
 * pinned at the right edge, or right to reveal a checkbox-like view placed just off its left edge.
 * Touches flow through onInterceptTouchEvent into a ViewDragHelper for drags and a GestureDetector
 * for taps, and a release or a checked change ends in doSwipeTo, which moves the content and
 * records curState. The content's horizontal position lives in contentOffset, which onLayout
 * reapplies to the content and the checkbox view. A companion map shared by all instances holds,
 * for each singleLeftTag, the one layout currently in the SHOW state, so opening one layout closes
 * the previous one with the same tag. setButtons must be called to give the SHOW state any
 * buttons, because updateAllowedStates only offers SHOW when button views exist.
 */
package com.sina.mail.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GestureDetectorCompat
import androidx.customview.widget.ViewDragHelper
import com.google.android.material.button.MaterialButton
import com.sina.mail.base.R
import com.sina.mail.base.adapter.DiffItem
import com.sina.mail.base.util.DisplayUtils
import app.listeners.ButtonCheckListener
import app.listeners.SwipeCheckListener
import java.util.WeakHashMap
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Child order is fixed: index 0 is the checkbox view added in init, and the XML child becomes the
 * content. Buttons added later are inserted at index 1, which keeps them drawn beneath the
 * content.
 */
class SwipeLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), RecyclerViewAttachable {

    // Set once in onFinishInflate, so it stays null for layouts built without inflation, and
    // doSwipeTo then only updates the state.
    private var contentView: View? = null
    // Inflated from the slCheckbox attribute, or a 0×0 plain View when the attribute is absent,
    // which makes the right drag range zero.
    val viewAtCheckboxPlace: View

    // Scratch rectangle shared by onLayout, for child placement, and onInterceptTouchEvent, for
    // the hit test; each user empties it afterwards.
    private val bounds = Rect()

    // Resting position of the content: padding plus the content's left and top margins. The HIDE
    // state returns here, and vertical drags are pinned to its y.
    private var contentOrigin: Point? = null

    // layout offset of the content view
    private var contentOffset = 0

    // Calls go to DragCallback; the sensitivity of 1.0f is ViewDragHelper's default touch slop.
    private val dragHelper: ViewDragHelper
    private val gestureDetector: GestureDetectorCompat

    // One of the bit values HIDE=1, SHOW=2 or SELECTED=4; changed only inside doSwipeTo.
    var curState = STATE_HIDE
        private set

    // Ordered left-to-right as the content moves: SHOW, HIDE, SELECTED. nextState steps along this
    // list, so the order decides which state a fling reaches.
    private var allowedStates: List<Int> = emptyList()

    // Makes onLayout apply the initial curState only on the first layout pass.
    private var firstLayoutDone = false
    // Both flags are reset on ACTION_DOWN and read in onTouchEvent to decide which detector
    // receives the rest of the gesture.
    private var dragIntercepted = false
    private var gestureIntercepted = false

    // When false, dragging is never started, but taps on the content can still close or toggle the
    // row.
    var swipeable = false

    // Used as the animate flag in onCheckedComputed: inside a RecyclerView state changes slide,
    // elsewhere they jump.
    private var attachedToRecycler = false

    // Same order as buttonConfigs, so a view's index finds its config on click. onLayout places
    // the last one at the right edge.
    private val buttonViews = ArrayList<AppCompatTextView>()

    private val buttonConfigs = ArrayList<ButtonConfig>()
    // Each button's width; getLeftBound multiplies it by the button count. buttonHeight is used as
    // the icon height, not the button height.
    private val buttonWidth = DisplayUtils.DimensionHelper.dpToPx(context, 60f)
    private val buttonHeight = DisplayUtils.DimensionHelper.dpToPx(context, 22f)

    // Listener for the row. onStateChanged receives doSwipeTo's isCancel flag as its third
    // argument, which is true only when the move comes from releasing a drag.
    interface SwipeBtnListener {
        fun onContentOffsetChanged(swipeLayout: SwipeLayout, contentView: View, offset: Int)

        fun onCheckedChanged(swipeLayout: SwipeLayout, isChecked: Boolean)

        fun onButtonClicked(swipeLayout: SwipeLayout, button: ButtonConfig)

        fun onStateChanged(swipeLayout: SwipeLayout, state: Int, animating: Boolean)

    }

    // One action button. DiffItem equality lets setButtons skip rebuilding unchanged buttons, and
    // Parcelable lets configs be stored in a Parcel.
    interface ButtonConfig : DiffItem, Parcelable {
        val key: String

        /**
         * A return of 0 means no icon. A tint of 0 clears any tint on the icon.
         */
        fun getIconRes(): Int
        fun getIconTintRes(): Int

        /**
         * Empty text with an icon renders an icon-only button through an ImageSpan.
         */
        fun getText(): String

        fun getSelectedText(): String

        fun getTextColorRes(): Int

        /**
         * 0 removes the background from the button.
         */
        fun getBackgroundRes(): Int

        fun isEnable(): Boolean
        fun isSelected(): Boolean
    }

    // The state constants are bit flags, so allowStatesFlag and the slAllowStates attribute can
    // combine them.
    companion object {

        private const val STATE_HIDE = 1
        private const val STATE_SHOW = 2
        private const val STATE_SELECTED = 4

        // Debug logging is a no-op.
        fun log(s: String) {
        }

        /**
         * Moves one step along allowedStates in the direction of dir's sign, clamped to the list
         * ends. Example: list [SHOW, HIDE, SELECTED], curState HIDE at index 1 and dir -800 give
         * index 0, which is SHOW. If curState is not in the list, or dir is 0, the current state
         * is returned unchanged.
         */
        private fun nextState(swipeLayout: SwipeLayout, dir: Int): Int {
            val curIndex = swipeLayout.allowedStates.indexOf(swipeLayout.curState)
            if (curIndex < 0 || dir == 0) return swipeLayout.curState
            // dir / |dir| is exactly +1 or -1 here, because dir == 0 was returned above.
            return swipeLayout.allowedStates[minOf(curIndex + dir / dir.absoluteValue, swipeLayout.allowedStates.size - 1).coerceAtLeast(0)]
        }

        /**
         * Tap handler for the content: an open row closes, a selected row flips its checkable, and
         * a hidden row closes whichever layout holds the SHOW slot for its tag.
         */
        private fun toggleState(swipeLayout: SwipeLayout) {
            when (swipeLayout.curState) {
                STATE_SHOW -> swipeLayout.trySwipeTo(STATE_HIDE, true)

                // Only flips the view's checked flag; any state change depends on the listener
                // registered on that view in init.
                STATE_SELECTED -> swipeLayout.setChecked(!(swipeLayout.getCheckable()?.isChecked ?: false))

                else -> swipeLayout.singleLeftCache?.trySwipeTo(STATE_HIDE, true)
            }

        }

        /**
         * Shared by every SwipeLayout in the process and keyed by singleLeftTag. A value is this
         * layout only while it is in SHOW, or after onAttachedToWindow reclaims an empty slot.
         */
        private val layoutCache = WeakHashMap<String, SwipeLayout?>()
    }

    // Layouts sharing this tag allow only one of them to be open at a time.
    var singleLeftTag = "SwipeLayout"
    val singleLeftCache: SwipeLayout?
        get() = layoutCache[singleLeftTag]


    // When true, a touch that lands on the content of an open or selected row, or of any row while
    // another row with the same tag is open, is taken as a tap on the row rather than passed to
    // the content.
    var interceptContentTouchWhenNotReset = true

    // Decided on ACTION_DOWN. Only when it is true does the gesture detector see events, and only
    // then can a tap toggle the state.
    private var touchDownOnContent = false


    var callback: SwipeBtnListener? = null

    // Bitmask of allowed states; changing it rebuilds allowedStates. The bounds read it directly,
    // so SHOW's drag range also requires HIDE to be in the mask.
    var allowStatesFlag = STATE_HIDE or STATE_SHOW or STATE_SELECTED
        set(value) {
            if (field != value) {
                field = value
                updateAllowedStates()
            }
        }

    init {
        var resId = 0
        // Reads the attributes before viewAtCheckboxPlace exists, so the checkbox layout id is
        // captured in resId for the step below.
        context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout, 0, 0).run {
            getResourceId(R.styleable.SwipeLayout_slCheckbox, 0).also { resId = it }
            getBoolean(R.styleable.SwipeLayout_slSwipeable, false).also { swipeable = it }
            getInt(R.styleable.SwipeLayout_slAllowStates, allowStatesFlag).also {
                // HIDE is always forced into the mask, so the resting state is always reachable.
                allowStatesFlag = it or STATE_HIDE
            }
            recycle()
        }
        clipChildren = false
        clipToPadding = false
        // Inflated with this layout as parent for layout params but not attached; addView below
        // inserts it.
        viewAtCheckboxPlace = if (resId != 0) {
            LayoutInflater.from(context).inflate(resId, this, false)
        } else {
            View(context).apply {
                layoutParams = FrameLayout.LayoutParams(0, 0)
            }
        }
        // MaterialButton is tested first because it is also a CompoundButton, and it takes a
        // different listener API.
        if (viewAtCheckboxPlace is MaterialButton) {
            viewAtCheckboxPlace.addOnCheckedChangeListener(ButtonCheckListener(this, 0))
        } else if (viewAtCheckboxPlace is CompoundButton) {
            viewAtCheckboxPlace.setOnCheckedChangeListener(SwipeCheckListener(this))
        }

        // Index 0 keeps this view underneath the XML content child, which is added after the
        // constructor runs.
        addView(viewAtCheckboxPlace, 0)

        // Passing null still marks the layout clickable and long-clickable in the View framework,
        // so it keeps receiving the rest of a gesture.
        setOnClickListener(null)
        setOnLongClickListener(null)

        dragHelper = ViewDragHelper.create(this, 1.0f, DragCallback())

        // Only its return values matter while intercepting. onDown returns false, so ACTION_DOWN
        // alone is never intercepted, while a tap's ACTION_UP (onSingleTapUp) or a move past touch
        // slop (onScroll) returns true and takes the gesture from the child.
        gestureDetector = GestureDetectorCompat(context, object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onShowPress(e: MotionEvent) {
            }

            // Runs during interception, so the toggle happens before the child sees the touch end,
            // and the child receives a cancel instead of a click.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (touchDownOnContent) {
                    toggleState(this@SwipeLayout)
                }
                return true
            }

            override fun onLongPress(e: MotionEvent) {

            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                return true
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                return true
            }
        }).apply {
            // With long press off, a held touch still ends as a single tap.
            setIsLongpressEnabled(false)
        }

        // initial states until buttons are set
        updateAllowedStates()

        // The setter call above does not touch curState, so the row always starts hidden; onLayout
        // applies this without animation.
        curState = STATE_HIDE
    }

    // Leftmost x the content may reach. In SHOW or HIDE it sits one buttonWidth per button left of
    // the origin's x, and in SELECTED it stays at the origin's x. Example: 3 buttons of 180 px
    // with no padding or margin give -540.
    fun getLeftBound(state: Int): Int {
        return paddingLeft + contentViewMarginLeft -
            if (shouldCheckRightForState1()) {
                if (state == STATE_SELECTED) {
                    0
                } else {
                    buttonViews.size * buttonWidth
                }
            } else {
                0
            }
    }

    // Rightmost x the content may reach: the checkbox view's measured width right of the origin's
    // x, except in SHOW, where the content cannot move right past the origin. It depends on
    // measurement, so it is 0 before the first measure.
    fun getRightBound(state: Int): Int {
        return paddingLeft + contentViewMarginLeft +
            when {
                shouldCheckLeftForSelected() -> {
                    if (state == STATE_SHOW) {
                        0
                    } else {
                        viewAtCheckboxPlace.measuredWidth.also {
                            log("calRightBound(state:$state) viewAtCheckboxPlace.measuredWidth:$it")
                        }
                    }
                }
                else -> 0
            }
    }

    // Drives the slides started by smoothSlideViewTo and settleCapturedViewAt; each frame moves
    // the view and invalidates until settling ends.
    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            invalidate()
        }
    }

    // True only when both HIDE and SHOW are in the mask.
    private fun shouldCheckRightForState1() = allowStatesFlag and (STATE_HIDE or STATE_SHOW) == (STATE_HIDE or STATE_SHOW)

    private fun shouldCheckLeftForSelected() = allowStatesFlag and STATE_SELECTED == STATE_SELECTED

    // The list is rebuilt in the same left-to-right order that nextState relies on. SHOW appears
    // only when button views exist, so setButtons must run again after the size changes.
    private fun updateAllowedStates() {
        allowedStates = ArrayList<Int>().apply {
            if (buttonViews.isEmpty()) {
                add(STATE_HIDE)
                if (shouldCheckLeftForSelected()) add(STATE_SELECTED)
            } else {
                if (allowStatesFlag and STATE_SHOW == STATE_SHOW) add(STATE_SHOW)
                add(STATE_HIDE)
                if (shouldCheckLeftForSelected()) add(STATE_SELECTED)
            }
        }
    }

    // States outside allowedStates are ignored, and a request for the current state does nothing.
    fun trySwipeTo(state: Int, anim: Boolean) {
        if (curState == state) return
        if (allowedStates.contains(state)) {
            doSwipeTo(state, anim, false)
        } else {
            log("state:$state invisible for ${allowedStates.joinToString()}")
        }
    }

    // Computes the target x for state, then either animates or offsets both the content and the
    // checkbox at once. isCancel selects settleCapturedViewAt, which only works while
    // ViewDragHelper holds a captured view, such as in onViewReleased. The state bookkeeping after
    // the move runs even when the move is skipped.
    fun doSwipeTo(state: Int, anim: Boolean, isCancel: Boolean) {
        log("doSwipeTo(state:$state, anim:$anim), curState:$curState")
        val content = contentView
        val safeOrigin = contentOrigin
        // Before onFinishInflate there is no content to move, but curState is still updated below,
        // so the first layout can place it.
        if (content == null || safeOrigin == null) {
            log("doSwipeTo(state:$state, anim:$anim), curState:$curState, skip, onFinishInflate not finish")
        } else {
            var finalX = 0
            var finalY = 0
            when (state) {
                STATE_HIDE -> {
                    finalX = safeOrigin.x
                    finalY = safeOrigin.y
                }
                STATE_SHOW -> {
                    finalX = getLeftBound(STATE_SHOW)
                    finalY = safeOrigin.y
                }
                STATE_SELECTED -> {
                    finalX = getRightBound(STATE_SELECTED)
                    finalY = safeOrigin.y
                }
            }

            val curLeft = content.left
            log("curLeft:$curLeft finalX:$finalX")
            if (finalX != curLeft) {
                if (anim) {
                    dragHelper.apply {
                        // Both calls only start the slide; computeScroll finishes it, and
                        // onViewPositionChanged keeps the checkbox and contentOffset in step.
                        if (isCancel) {
                            settleCapturedViewAt(finalX, finalY)
                        } else {
                            smoothSlideViewTo(content, finalX, finalY)
                        }
                    }
                    invalidate()
                } else {
                    // Moving the content and the checkbox by the same dx keeps the checkbox
                    // touching the content's left edge. contentOffset is stored so the next
                    // onLayout does not snap them back.
                    val dx = finalX - content.left
                    content.offsetLeftAndRight(dx)
                    viewAtCheckboxPlace.offsetLeftAndRight(dx)
                    contentOffset = finalX - safeOrigin.x
                    callback?.onContentOffsetChanged(this, content, contentOffset)
                    invalidate()
                }
            }
        }
        // The listener sees the new state before curState is assigned, so curState still holds the
        // old value during the callback.
        if (curState != state) {
            callback?.onStateChanged(this, state, isCancel)
            // Entering SHOW closes the other layout that held the slot for this tag, then takes
            // the slot, so at most one row per tag stays open.
            if (state == STATE_SHOW) {
                singleLeftCache?.apply {
                    if (this != this@SwipeLayout) {
                        trySwipeTo(STATE_HIDE, true)
                        layoutCache[this@SwipeLayout.singleLeftTag] = null
                    }
                }
                layoutCache[singleLeftTag] = this
            }
            curState = state
        }
    }

    // Reads 0 if the content has no margin-type layout params.
    private val contentViewMarginLeft: Int
        get() = contentView?.layoutParams?.let { (it as? ViewGroup.MarginLayoutParams)?.leftMargin } ?: 0

    // Expects exactly the checkbox view plus one XML child; any other count throws.
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount != 2) {
            throw IllegalStateException("SwipeLayout must have only one child")
        }
        // The XML child sits at index 1 because init inserted the checkbox view at 0.
        contentView = getChildAt(1)
        contentView!!.also {
            val lp = it.layoutParams as ViewGroup.MarginLayoutParams
            // The cast needs MarginLayoutParams, which FrameLayout gives its children by default.
            contentOrigin = Point(paddingStart + lp.leftMargin, paddingTop + lp.topMargin)
        }
    }

    // Runs the drag helper and the gesture detector side by side and intercepts once either of
    // them claims the gesture.
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        log("Start:onInterceptTouchEvent($ev)")
        if (ev == null) return false
        log("actionIndex:${ev.actionIndex}, pointerId:${ev.getPointerId(ev.actionIndex)}")
        // A DOWN reported with a non-zero pointer id is intercepted outright; DragCallback only
        // captures pointer 0.
        if (ev.getPointerId(ev.actionIndex) != 0 && ev.action == MotionEvent.ACTION_DOWN) return true

        if (ev.action == MotionEvent.ACTION_DOWN) {
            dragIntercepted = false
            gestureIntercepted = false

            // The hit test on the content runs only when interception is enabled and some row
            // needs resetting: this row is not hidden, or the row holding this tag's slot is open.
            touchDownOnContent = (if (interceptContentTouchWhenNotReset) {
                if (curState != STATE_HIDE) true else singleLeftCache?.curState?.let { it == STATE_SHOW } == true
            } else {
                false
            }).let {
                if (it) {
                    // Raw screen coordinates are compared with the content's global visible rect,
                    // since the two use the same screen space.
                    contentView?.getGlobalVisibleRect(bounds)
                    val contained = bounds.contains(ev.rawX.toInt(), ev.rawY.toInt())
                    log("isTouchDownOnContent():$contained")
                    bounds.setEmpty()
                    contained
                } else {
                    false
                }
            }
        }
        // Re-evaluated for every event, so the drag can be claimed on a later MOVE once it passes
        // touch slop.
        dragIntercepted = swipeable && dragHelper.shouldInterceptTouchEvent(ev)
        gestureIntercepted = touchDownOnContent && gestureDetector.onTouchEvent(ev)
        log(
            "End:onInterceptTouchEvent(), isSwipeable:$swipeable, dI:$dragIntercepted" +
                ", gestureTurnOn:$touchDownOnContent, gI:$gestureIntercepted"
        )
        // Returning true sends the remaining events to onTouchEvent and a cancel to the child that
        // had the touch.
        return dragIntercepted || gestureIntercepted
    }

    // Places the children by contentOffset rather than by FrameLayout rules. The checkbox sits
    // just left of x=0, the content spans the full width, and the buttons tile leftward from the
    // right edge.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        // check init state
        viewAtCheckboxPlace.measuredWidth.also { cbWidth ->
            val cbHeight = viewAtCheckboxPlace.measuredHeight
            // On the first pass an unanimated doSwipeTo sets contentOffset, so a layout created in
            // SHOW or SELECTED appears already in place.
            if (!firstLayoutDone) {
                log("first onLayout check left by cur state cbWidth:$cbWidth")
                doSwipeTo(curState, false, isCancel = false)
                firstLayoutDone = true
            }

            // Puts the checkbox one width left of x=0, vertically centred, so it comes into view
            // as the content moves right by that width.
            bounds.setEmpty()
            bounds.left = -cbWidth
            bounds.top = (measuredHeight - cbHeight) / 2
            bounds.right = bounds.left + cbWidth
            bounds.bottom = bounds.top + cbHeight
            viewAtCheckboxPlace.let {
                it.layout(
                    bounds.left + contentOffset,
                    bounds.top,
                    bounds.right + contentOffset,
                    bounds.bottom
                )
            }
        }

        // Content bounds ignore its margins; only contentOffset moves it.
        contentView?.let {
            it.layout(
                contentOffset,
                0,
                contentOffset + (right - left),
                bottom - top
            )
        }

        // Starts with the rightmost slot; each iteration shifts the slot left by buttonWidth.
        bounds.run {
            setEmpty()
            this.left = measuredWidth - buttonWidth
            this.top = 0
            this.right = measuredWidth
            this.bottom = measuredHeight
        }
        // Reversed indexing puts the last button at the right edge and the first one furthest
        // left.
        buttonViews.forEachIndexed { index, _ ->
            val b = buttonViews[buttonViews.size - 1 - index]
            b.layout(bounds.left, bounds.top, bounds.right, bounds.bottom)

            // Tag 0 (icon-only, set in setButtons) uses the full height. A null tag or a tag equal
            // to buttonHeight also subtracts buttonHeight for the icon.
            val targetH = measuredHeight - (if (b.tag != null && b.tag != buttonHeight) 0 else buttonHeight)
            val spacing = 2
            val fontMetrics = b.paint.fontMetrics
            // Top padding that centres the icon and text block. Example: height 200, buttonHeight
            // 66, text height 40 plus 2 spacing and drawable padding 0 give (200-66-42)/2 = 46.
            b.setPadding(
                0, (targetH - ((fontMetrics.descent - fontMetrics.top).roundToInt() + spacing) - b.compoundDrawablePadding) / 2, 0, 0
            )
            bounds.offset(-buttonWidth, 0)
        }
        bounds.setEmpty()

    }

    // Always returns true so that this layout keeps receiving the gesture after it claims one.
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        log("onTouchEvent($event)")
        if (event == null) return false
        // Lets a drag begin even when interception did not claim it, for example when no child
        // consumed the DOWN and events came straight here.
        if (!dragIntercepted && event.action != MotionEvent.ACTION_DOWN) {
            dragIntercepted = swipeable && dragHelper.shouldInterceptTouchEvent(event)
        }
        if (dragIntercepted) {
            dragHelper.processTouchEvent(event)
        }
        if (gestureIntercepted) {
            gestureDetector.onTouchEvent(event)
        }
        return true
    }

    override fun setAttachedToRecyclerView(attached: Boolean) {
        attachedToRecycler = attached
    }

    // After reattaching, an open row takes back an empty slot, so the next row to open will close
    // it.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (curState == STATE_SHOW && layoutCache[singleLeftTag] == null) {
            layoutCache[singleLeftTag] = this
        }
    }

    // Frees the slot only if it holds this layout, leaving the tag's other rows untouched.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (layoutCache[singleLeftTag] == this) {
            layoutCache.remove(singleLeftTag)
        }
    }

    // Entry point for checked changes: checked goes to SELECTED, unchecked to HIDE, animated only
    // when attached to a RecyclerView.
    fun onCheckedComputed(checked: Boolean) {
        trySwipeTo(if (checked) STATE_SELECTED else STATE_HIDE, attachedToRecycler)
    }

    fun setViewAtCheckboxPlaceEnable(enable: Boolean) {
        viewAtCheckboxPlace.isEnabled = enable
    }

    // Rebuilds the button views when the count differs, or when an old config is missing from the
    // new list by equals. Otherwise it reuses the views and restyles only the positions whose
    // config changed. Reordering the same items counts as unchanged for the rebuild, but those
    // positions are still restyled.
    fun setButtons(newItems: List<ButtonConfig>) {
        val sizeChanged = newItems.size != buttonConfigs.size
        // Only checked when sizes match; containsAll uses equals, which SwipeBtn takes from its
        // data class.
        val isChanged = if (sizeChanged) false else !newItems.containsAll(buttonConfigs)
        val shouldUpdate = sizeChanged || isChanged
        val buttonSize = buttonViews.size
        // Removes the views from the end one by one, dropping their click listeners, before
        // inflating the replacements.
        if (shouldUpdate) {
            repeat(buttonSize) {
                buttonViews.lastOrNull()?.let {
                    buttonViews.remove(it)
                    it.setOnClickListener(null)
                    removeView(it)
                }
            }
            repeat(newItems.size) {
                (LayoutInflater.from(context).inflate(R.layout.item_swip_button, this, false) as AppCompatTextView).apply {
                    // Full row height and a fixed width, which matches the slots onLayout assigns.
                    layoutParams = FrameLayout.LayoutParams(buttonWidth, FrameLayout.LayoutParams.MATCH_PARENT)
                    // Clicks count only while the row is open. The config is looked up by the
                    // view's current index, so it always matches the latest setButtons list.
                    setOnClickListener {
                        if (curState != STATE_SHOW) return@setOnClickListener
                        buttonViews.indexOf(this).also { index ->
                            if (index >= 0 && buttonConfigs.size > index) {
                                callback?.onButtonClicked(this@SwipeLayout, buttonConfigs[index])
                            }
                        }
                    }
                    buttonViews.add(this)
                    // Each new view goes to index 1, so all buttons stay above the checkbox and
                    // below the content.
                    addView(this, 1)
                }
            }
        }

        // The previous configs are copied before clearing, so each position can be compared with
        // its old config.
        val old = buttonConfigs.toList()
        buttonConfigs.clear()
        buttonConfigs.addAll(newItems)
        // The index into buttonViews is safe: after a rebuild the sizes match newItems, and
        // without one the sizes were already equal.
        newItems.forEachIndexed { index, btn ->
            val b = buttonViews[index]
            val oldBtn = old.getOrNull(index)
            // Skipped only without a rebuild, since new views must always be styled.
            if (!shouldUpdate && btn.isSameItem(oldBtn) && btn.isSameContent(oldBtn)) {
                return@forEachIndexed
            }
            b.isEnabled = btn.isEnable()
            b.isSelected = btn.isSelected()
            b.text = if (btn.isSelected()) btn.getSelectedText() else btn.getText()
            b.setTextColor(ContextCompat.getColorStateList(context, btn.getTextColorRes()))

            val icon = if (btn.getIconRes() != 0) {
                // mutate() gives this button its own drawable state, so the tint and bounds below
                // do not reach other users of the same resource.
                AppCompatResources.getDrawable(context, btn.getIconRes())?.let { dw ->
                    dw.mutate()
                }
            } else null

            val targetBtnHeight = buttonHeight

            icon?.let {
                btn.getIconTintRes().let { tint ->
                    if (tint != 0) {
                        DrawableCompat.setTintList(
                            it,
                            ContextCompat.getColorStateList(
                                context, tint
                            )
                        )
                    } else {
                        DrawableCompat.setTintList(it, null)
                    }
                }
                // Scales the icon to buttonHeight while keeping its aspect ratio. Example: a 48×24
                // icon with buttonHeight 66 gets bounds 132×66.
                val ratio = targetBtnHeight.toFloat() / it.intrinsicHeight
                it.setBounds(0, 0, (it.intrinsicWidth * ratio).roundToInt(), targetBtnHeight)
            }
            if (icon != null) {
                // With no text, the icon is set as an ImageSpan over one space, and its state is
                // copied from the button once.
                if (btn.getText().isEmpty()) {
                    if (icon.isStateful) {
                        icon.state = b.drawableState
                    }
                    val center = ImageSpan(icon)
                    // The tags tell onLayout how much height the icon takes: 0 for the centred
                    // span, buttonHeight for a top drawable.
                    b.tag = 0
                    b.text = SpannableString(" ").apply {
                        setSpan(center, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } else {
                    b.tag = targetBtnHeight
                    b.setCompoundDrawables(null, icon, null, null)
                }
            }
            if (btn.getBackgroundRes() != 0) {
                b.background = AppCompatResources.getDrawable(context, btn.getBackgroundRes())
            } else {
                b.background = null
            }
        }
        // Only the count affects allowedStates, since SHOW depends on whether any buttons exist.
        if (sizeChanged) {
            updateAllowedStates()
        }
    }

    fun setChecked(checked: Boolean) {
        getCheckable()?.isChecked = checked
    }

    private fun getCheckable(): Checkable? {
        return if (viewAtCheckboxPlace is Checkable) viewAtCheckboxPlace else null
    }

    // Default ButtonConfig. equals from the data class drives setButtons' rebuild check, and
    // isSameItem/isSameContent drive its per-position skip.
    data class SwipeBtn(
        override val key: String,
        private val text: String,
        private val selectedText: String,
        private val iconRes: Int,
        private val textColorRes: Int,
        private val iconTintRes: Int,
        private val backgroundRes: Int,
        private val isEnable: Boolean,
        private val isSelected: Boolean,
    ) :
        ButtonConfig {

        /**
         * Icon-only button, enabled and not selected, with empty texts.
         */
        constructor(key: String, iconRes: Int, textColorRes: Int, iconTintRes: Int, backgroundRes: Int) : this(
            key, "", "", iconRes, textColorRes, iconTintRes, backgroundRes, true, false
        )

        override fun getText() = text

        override fun getSelectedText() = selectedText

        override fun getIconRes() = iconRes
        override fun getIconTintRes() = iconTintRes

        override fun getTextColorRes() = textColorRes

        override fun getBackgroundRes() = backgroundRes

        override fun isEnable() = isEnable

        override fun isSelected() = isSelected

        /**
         * Identity is the key alone, so the same key with new content counts as the same item with
         * changed content.
         */
        override fun isSameItem(other: Any?): Boolean {
            return other is SwipeBtn && key == other.key
        }

        /**
         * Field order must match createFromParcel exactly; the booleans are written as 1 or 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(key)
            parcel.writeString(text)
            parcel.writeString(selectedText)
            parcel.writeInt(iconRes)
            parcel.writeInt(textColorRes)
            parcel.writeInt(iconTintRes)
            parcel.writeInt(backgroundRes)
            parcel.writeInt(if (isEnable) 1 else 0)
            parcel.writeInt(if (isSelected) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            /**
             * Reading assumes non-null strings; a Parcel without them makes the !! throw.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<SwipeBtn> {
                override fun createFromParcel(parcel: Parcel): SwipeBtn {
                    return SwipeBtn(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<SwipeBtn?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Compares every field; when it returns true for the same position and no rebuild is
         * needed, setButtons leaves that button as it is.
         */
        override fun isSameContent(other: Any?): Boolean {
            return if (other !is SwipeBtn) {
                false
            } else {
                key == other.key && text == other.text && selectedText == other.selectedText && iconRes == other.iconRes && textColorRes == other.textColorRes && iconTintRes == other.iconTintRes && backgroundRes == other.backgroundRes && isEnable == other.isEnable && isSelected == other.isSelected
            }
        }

    }

    // Bridges ViewDragHelper to the state machine. The bounds depend on curState, so the drag
    // range changes only after a state change, not during a drag.
    private inner class DragCallback : ViewDragHelper.Callback() {

        /**
         * Only pointer 0 can drag, and only the content, never the buttons or the checkbox.
         */
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return pointerId == 0 && child == contentView
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // Keeps the content between the left and right bounds for the current state.
            return min(max(getLeftBound(curState), left), getRightBound(curState))
        }

        /**
         * Locks vertical movement at the origin's y, or 0 before inflation.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return contentOrigin?.y ?: 0
        }

        /**
         * Non-zero range lets ViewDragHelper claim horizontal drags even over clickable children.
         */
        override fun getViewHorizontalDragRange(child: View): Int {
            return getRightBound(curState) - getLeftBound(curState)
        }

        /**
         * Picks the next state from fling speed or release position, then settles there using the
         * captured-view animation.
         */
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val safeOrigin = contentOrigin
            if (safeOrigin == null) {
                log("onViewReleased(xvel:$xvel, yvel:$yvel), skip, onFinishInflate not finish ")
                return
            }
            log("onViewReleased(xvel:$xvel, yvel:$yvel)")
            val leftOffsetBound = getLeftBound(curState)
            val rightOffsetBound = getRightBound(curState)

            val origin = safeOrigin.x
            // Thresholds are half of each bound's offset from the origin. Example: origin 0, left
            // bound -360 and right bound 120 give -180 and 60. Releasing at -200 moves one state
            // left, releasing at 70 moves one state right.
            val dragRangeCenter = (leftOffsetBound - origin) / 2
            val dragRangeRight = (rightOffsetBound - origin) / 2

            val curLeft = releasedChild.left

            // A fast fling of at least 500 px/s goes one step in the fling's direction, whatever
            // the position.
            val finalNextState = if (xvel.absoluteValue >= 500) {
                nextState(this@SwipeLayout, xvel.toInt())
            } else if (curLeft <= dragRangeCenter) {
                nextState(this@SwipeLayout, -1)
            } else if (curLeft >= dragRangeRight) {
                nextState(this@SwipeLayout, 1)
            } else {
                // Releases between the two thresholds always return to HIDE, even from SHOW or
                // SELECTED.
                STATE_HIDE
            }
            // The parent may intercept again once the drag ends.
            doSwipeTo(finalNextState, true, isCancel = true)
            parent?.requestDisallowInterceptTouchEvent(false)
        }

        /**
         * While the content is captured, the parent cannot take the touch, for example to scroll.
         */
        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }

        override fun onViewDragStateChanged(state: Int) {
            log("onViewDragStateChanged(state:$state)")
        }

        /**
         * Keeps the checkbox moving with the content during drags and settles, and reports every
         * step to the callback.
         */
        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            val safeContentView = contentView
            if (safeContentView == null) {
                return
            }
            viewAtCheckboxPlace.apply {
                offsetLeftAndRight(dx)
            }
            // Stores the content's left edge, so a relayout mid-drag keeps the current position.
            contentOffset = safeContentView.left
            callback?.onContentOffsetChanged(this@SwipeLayout, safeContentView, contentOffset)
        }
    }
}
