/*
 * A bottom panel for the compose screen that grows from a folded strip to an expanded panel when a
 * tab in its toggle group is checked, and follows the keyboard and navigation bar through window
 * insets. Every height change goes through setHeightAndState, which turns the height into a State.
 * That height can come from the insets listener, the IME animation callback, a delayed calibration
 * runnable, or the panel's own value animators. The photo tab asks for storage permission, then
 * queries recent images and videos from MediaStore on the IO dispatcher and lists them
 * horizontally. Ticking items updates the count hint, the confirm button and the compress option.
 * Actions reach the host through Callback, mostly once animateToFolded has finished. The view
 * needs an ENTBaseActivity context, and detectInitHeight, posted from init, must measure both
 * heights before the insets paths can resize anything.
 */
package com.sina.mail.enterprise.compose

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.get
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.sina.mail.base.BaseApp
import com.sina.mail.base.ext.setCheckedSafely
import com.sina.mail.base.ext.setHeight
import com.sina.mail.base.widget.recyclerview.divider.VerticalDividerItemDecoration
import com.sina.mail.common.entity.MediaFile
import com.sina.mail.common.log.SMLog
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.databinding.ItemBottomAttPickerCaptureBinding
import com.sina.mail.enterprise.databinding.ItemBottomAttPickerGirdBtnBinding
import com.sina.mail.enterprise.databinding.ItemBottomAttPickerPermissionDeniedBinding
import com.sina.mail.enterprise.databinding.ItemBottomAttPickerThumbBinding
import com.sina.mail.enterprise.databinding.ViewBottomAttPickerBinding
import com.sina.mail.enterprise.setting.SettingItem
import com.sina.mail.lib.permission.MultiPermissionsRequest
import java.util.TreeSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.sina.mail.lib.permission.PermissionRequester
import com.sina.mail.enterprise.account.checkphone.DispatchClickListener
import compress.MediaCompressHelper
import android.app.Activity
import android.content.Intent

/**
 * Holds the picker layout inflated straight into itself; its height is never left to wrap content
 * but is set from setHeightAndState, and it starts hidden until detectInitHeight has measured it.
 */
class BottomAttPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, 0) {

    /**
     * Re-evaluated on every access and throws IllegalStateException when the view's context is not
     * an ENTBaseActivity instance, so the picker cannot work inside an application context or a
     * wrapped context.
     */
    private val activity: ENTBaseActivity
        get() = (context as? ENTBaseActivity) ?: throw IllegalStateException("just used in SMBaseActivity")

    internal val binding = ViewBottomAttPickerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Lazy, so activity.window is only read the first time the keyboard has to be hidden, by which
     * point the view is attached.
     */
    private val windowInsetsController: WindowInsetsControllerCompat by lazy {
        WindowInsetsControllerCompat(activity.window, this)
    }

    /**
     * Main-looper handler, used only to schedule and cancel calibrateRunnable.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Measured once in detectInitHeight; neither height includes the navigation bar, which every
     * caller adds through navBarBottom.
     */
    private var expandedHeight: Int = 0
    private var foldedHeight: Int = 0
    /**
     * Latest bottom navigation-bar inset, also applied as the view's bottom padding; it stays 0
     * until the first insets are read.
     */
    private var navBarBottom: Int = 0

    /**
     * Copied from the last IME animation, so the panel's own height animations match the
     * keyboard's timing; with a null interpolator ValueAnimator keeps its default.
     */
    private var animDuration: Long = 300L
    private var interpolator: Interpolator? = null

    /**
     * Written only by setHeightAndState and derived purely from the current height, so it lags one
     * frame behind any height change.
     */
    private var state: State = State.FOLDED
    /**
     * May be null; the panel still folds on each action, but nothing reaches the host.
     */
    var callback: Callback? = null


    /**
     * Ranges used by setHeightAndState: at or below folded plus nav bar is FOLDED, at or above
     * expanded plus nav bar is EXPENDED or EXPENDED_IME depending on keyboard visibility, and
     * anything in between is ANIMING.
     */
    enum class State {
        EXPENDED,
        EXPENDED_IME,
        FOLDED,
        ANIMING,
    }


    // Re-reads the root insets when no IME animation has corrected the height in time.
    private val calibrateRunnable = Runnable {
        // getRootWindowInsets returns null while the view is detached, so a pending run after
        // detachment does nothing.
        val rootWindowInsets = ViewCompat.getRootWindowInsets(this) ?: return@Runnable
        val navBars = rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val imeInsets = rootWindowInsets.getInsets(WindowInsetsCompat.Type.ime())
        val imeVisible = rootWindowInsets.isVisible(WindowInsetsCompat.Type.ime())

        navBarBottom = navBars.bottom
        setSysNavPadding(navBarBottom)

        setHeightAndState(computeTargetHeight(imeInsets, navBars, imeVisible), imeVisible)
    }


    /**
     * Maps each tab button id to the content group shown while that tab is checked: the photo
     * button to secondGroup, the file button to firstGroup.
     */
    private val groupViews: LinkedHashMap<Int, View> = LinkedHashMap<Int, View>().apply {
        put(R.id.btnBottomAttPickerPhoto, binding.secondGroup)
        put(R.id.btnBottomAttPickerFile, binding.firstGroup)
    }

    init {
        // INVISIBLE rather than GONE, so the first layout pass still measures the children and
        // detectInitHeight can read real heights.
        visibility = View.INVISIBLE
        // Posted so it runs after the first layout, when the root and spacer heights are known.
        post { detectInitHeight() }

        // Once heights are known, every insets dispatch restarts a calibration delayed by the last
        // animation duration plus 10 ms (for example 250 ms gives 260 ms), or 300 ms when that
        // duration is not positive. The IME animation callbacks cancel it, so it only runs when
        // insets change without an animation.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            if (foldedHeight > 0) {
                mHandler.removeCallbacks(calibrateRunnable)
                val delay = if (animDuration <= 0L) 300L else animDuration + 10
                mHandler.postDelayed(calibrateRunnable, delay)
            }
            // Returned unconsumed so child views still receive the insets.
            insets
        }

        // DISPATCH_MODE_CONTINUE_ON_SUBTREE lets child views also receive the IME animation after
        // this callback.
        ViewCompat.setWindowInsetsAnimationCallback(
            this,
            object : WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
            ) {
                override fun onStart(
                    animation: WindowInsetsAnimationCompat,
                    bounds: WindowInsetsAnimationCompat.BoundsCompat
                ): WindowInsetsAnimationCompat.BoundsCompat {
                    // The running animation will drive the height, so the pending calibration is
                    // dropped and the duration and interpolator are kept for the panel's own
                    // animators.
                    mHandler.removeCallbacks(calibrateRunnable)
                    animDuration = animation.durationMillis
                    interpolator = animation.interpolator
                    return super.onStart(animation, bounds)
                }

                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat {
                    mHandler.removeCallbacks(calibrateRunnable)
                    val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                    val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                    val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())

                    navBarBottom = navBars.bottom
                    setSysNavPadding(navBarBottom)

                    // Unlike computeTargetHeight, this keeps an open tab at its expanded height
                    // even while the keyboard is shown. With folded 120, expanded 600, nav bar 48
                    // and IME 300, a checked tab gives max(420, 648) = 648 and no tab gives
                    // max(420, 168) = 420, following the keyboard.
                    val selectionHeight = if (binding.toggleGroup.checkedButtonId == View.NO_ID) {
                        foldedHeight
                    } else {
                        expandedHeight
                    }
                    setHeightAndState(
                        maxOf(foldedHeight + maxOf(imeInsets.bottom, navBars.bottom), selectionHeight + navBars.bottom),
                        imeVisible
                    )
                    return insets
                }

                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    // Settles on the final root insets instead of the animation's last frame;
                    // computeTargetHeight lets a visible keyboard win over an open tab.
                    val rootWindowInsets = ViewCompat.getRootWindowInsets(this@BottomAttPicker) ?: return
                    mHandler.removeCallbacks(calibrateRunnable)
                    val navBars = rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                    val imeInsets = rootWindowInsets.getInsets(WindowInsetsCompat.Type.ime())
                    val imeVisible = rootWindowInsets.isVisible(WindowInsetsCompat.Type.ime())

                    navBarBottom = navBars.bottom
                    setSysNavPadding(navBarBottom)

                    setHeightAndState(computeTargetHeight(imeInsets, navBars, imeVisible), imeVisible)
                }
            }
        )

        // Makes the panel consume touches on its background, so they do not fall through to the
        // views behind it.
        isClickable = true

        // Called once per button state change, so switching tabs in a single-selection group also
        // delivers an uncheck for the old button.
        val checkListener = MaterialButtonToggleGroup.OnButtonCheckedListener { group, checkedId, isChecked ->

            groupViews[checkedId]?.apply {
                // The matching content group is shown or hidden for every event, including the old
                // tab's uncheck.
                if (isChecked) isVisible = true else isGone = true
            }

            val currentCheckedId = group.checkedButtonId
            // Only two events continue: the final uncheck that leaves nothing checked, or the
            // check of the button that is now current. When switching tabs, the old button's
            // uncheck (current is the new id) is skipped, so folding never starts mid-switch.
            if (currentCheckedId == View.NO_ID || (currentCheckedId == checkedId && isChecked)) {
                // The photo tab reloads media each time it is checked and refreshes the selection
                // controls.
                if (currentCheckedId == R.id.btnBottomAttPickerPhoto) {
                    loadMedia()
                    updateSelectionUi(selectedMediaSet)
                }


                when (state) {
                    // Opening from folded animates to expanded plus nav bar using the keyboard's
                    // timing; if the height already matches, the state is just reclassified. This
                    // animator has no end listener, so nothing is reset when it finishes.
                    State.FOLDED -> {
                        if (isChecked) {
                            val targetHeight = expandedHeight + navBarBottom
                            if (height == targetHeight) {
                                setHeightAndState(height, false)
                            } else {
                                val animation = ValueAnimator.ofInt(height, targetHeight)
                                animation.run {
                                    duration = animDuration
                                    setInterpolator(this@BottomAttPicker.interpolator)
                                    addUpdateListener { setHeightAndState(it.animatedValue as Int, false) }
                                }
                                animation.start()
                            }
                        }
                    }

                    // With the keyboard up, checking a tab only hides the keyboard; the IME
                    // animation callbacks then grow the panel to the expanded height because a tab
                    // is now checked.
                    State.EXPENDED_IME -> {
                        if (isChecked) {
                            windowInsetsController.hide(WindowInsetsCompat.Type.ime())
                        }
                    }

                    // Reached with isChecked false only when nothing remains checked, so
                    // unchecking the open tab folds the panel and resets the selection when the
                    // fold ends.
                    State.EXPENDED -> {
                        if (!isChecked) {
                            animateToFolded(null)
                        }
                    }

                    else -> {}
                }
            }
        }
        binding.run {
            // The divider is 2 dp rounded to the nearest pixel and at least 1 px; for example,
            // density 2.75 gives 5.5 + 0.5 = 6 px. Its transparent colour leaves only spacing
            // between thumbnails.
            imageList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            imageList.setHasFixedSize(true)
            val dividerBuilder = VerticalDividerItemDecoration.Builder(context)
            dividerBuilder.color(ContextCompat.getColor(context, android.R.color.transparent))
            val dividerSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics
            ).let { (if (it >= 0f) it + 0.5f else it - 0.5f).toInt() }
            dividerBuilder.size(if (dividerSize == 0) 1 else dividerSize)
            imageList.addItemDecoration(VerticalDividerItemDecoration(dividerBuilder))
            imageList.adapter = MediaAdapter()

            toggleGroup.addOnButtonCheckedListener(checkListener)

            btnBottomAttPickerAddressSeparately.setOnClickListener {
                callback?.onAddressSeparatelyClick()
            }

            // Listeners set by the layout are cleared, so toggling compress only recomputes the
            // selection controls; that recompute may switch compress back off.
            secondButton.clearOnCheckedChangeListeners()

            secondButton.addOnCheckedChangeListener { _, _ ->
                updateSelectionUi(selectedMediaSet)
            }


            // Shown only while nothing is selected; it folds first and then hands off to the
            // album.
            fourthButton.setOnClickListener {
                animateToFolded {
                    callback?.onAlbumClick()
                }
            }


            thirdButton.setOnClickListener {
                // Snapshot taken before folding because the fold's end runs resetSelection, which
                // clears the adapter's selection and unchecks compress. selectedMediaSet is
                // already a fresh TreeSet, and its order carries into the LinkedHashSet passed to
                // the host.
                val selectedMedias = selectedMediaSet
                val isCompress = secondButton.isChecked
                animateToFolded {
                    callback?.onMediaConfirm(selectedMedias.mapTo(LinkedHashSet()) { it.mediaFile }, isCompress)
                }
            }

            // Four-column grid for the fixed extra entries supplied by GridBtnAdapter.
            gridList.layoutManager = GridLayoutManager(context, 4)
            gridList.setHasFixedSize(true)
            gridList.adapter = GridBtnAdapter()
        }
    }


    fun setAddressSeparatelyVisibility(visibility: Int) {
        binding.btnBottomAttPickerAddressSeparately.visibility = visibility
    }

    fun setAddressSeparatelyEnable(enable: Boolean) {
        binding.btnBottomAttPickerAddressSeparately.isEnabled = enable
    }

    fun setAddressSeparatelyChecked(checked: Boolean) {
        binding.btnBottomAttPickerAddressSeparately.setCheckedSafely(checked)
    }

    /**
     * Animates to folded plus nav bar using the keyboard's timing. On the animation's end it
     * clears the selection and then runs onFinished. A cancelled animation runs neither. If the
     * height already matches, onFinished runs at once; resetSelection is not called here, and
     * setHeightAndState resets only on a state change to FOLDED.
     */
    fun animateToFolded(onFinished: (() -> Unit)?): Unit = run {
        val targetHeight = foldedHeight + navBarBottom
        if (height == targetHeight) {
            setHeightAndState(height, false)
            onFinished?.invoke()
        } else {
            val valueAnimator = ValueAnimator.ofInt(height, targetHeight)
            valueAnimator.run {
                duration = animDuration
                setInterpolator(this@BottomAttPicker.interpolator)
                // While shrinking, setHeightAndState resets a still-checked tab as soon as the
                // height first reaches the FOLDED range.
                addUpdateListener { setHeightAndState(it.animatedValue as Int, false) }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        resetSelection()
                        onFinished?.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
            valueAnimator.start()
        }
    }

    /**
     * Height for settled insets; a visible keyboard always wins over an open tab. With folded 120,
     * expanded 600 and nav bar 48: IME 300 visible gives max(420, 420) = 420; keyboard hidden with
     * a tab checked gives max(168, 648) = 648; with no tab it gives 168.
     */
    fun computeTargetHeight(imeInsets: Insets, navBars: Insets, imeVisible: Boolean): Int {
        val potentialHeight = foldedHeight + maxOf(imeInsets.bottom, navBars.bottom)
        val selectionBasedHeight = if (imeVisible) {
            potentialHeight
        } else {
            if (binding.toggleGroup.checkedButtonId == View.NO_ID) {
                foldedHeight + navBars.bottom
            } else {
                expandedHeight + navBars.bottom
            }
        }
        return maxOf(potentialHeight, selectionBasedHeight)
    }

    /**
     * Copies the adapter's selection into a new TreeSet, so callers get a sorted set that later
     * selection changes do not alter; it is empty when the adapter is not a MediaAdapter.
     */
    val selectedMediaSet: Set<MediaFileItem>
        get() = (binding.imageList.adapter as? MediaAdapter)?.selectedItems?.toCollection(TreeSet()) ?: emptySet()

    /**
     * Has no effect unless the photo tab is checked, so calls made while another tab is open, or
     * none, are ignored.
     */
    fun updateSelectionUi(selectedMediaSet: Set<MediaFileItem>) {
        binding.run {
            if (toggleGroup.checkedButtonId != R.id.btnBottomAttPickerPhoto) return@run

            val isNotEmpty = selectedMediaSet.isNotEmpty()
            val isZipSelected = secondButton.isChecked


            // Confirm is enabled only while at least one item is ticked.
            thirdButton.isEnabled = isNotEmpty

            val isCanBeZipped = MediaCompressHelper.checkCompress(
                selectedMediaSet.map { it.mediaFile },
                isZipSelected
            ).first

            // If checkCompress's first value is false, compression is switched off and locked.
            // Unchecking fires the compress listener, which runs this method once more with the
            // option off.
            if (isCanBeZipped) {
                secondButton.isEnabled = true
            } else {
                secondButton.isChecked = false
                secondButton.isEnabled = false
            }
            // The compress toggle and the album button swap places: compress is visible only with
            // a selection, and the album button only without one.
            if (isNotEmpty) {
                hintText.text = "已选择" + "${selectedMediaSet.size}" + "个文件"
                secondButton.isVisible = true
                fourthButton.isGone = true
            } else {
                hintText.text = ""
                secondButton.isGone = true
                fourthButton.isVisible = true
            }
        }

    }

    /**
     * Unchecking the tab first fires the toggle group listener, which hides the tab's group and
     * folds the panel if it is still EXPENDED. Unchecking compress afterwards fires its listener,
     * whose updateSelectionUi then returns early because no tab is checked.
     */
    fun resetSelection() {
        binding.run {
            val currentCheckedId = toggleGroup.checkedButtonId
            if (currentCheckedId != View.NO_ID) toggleGroup.uncheck(currentCheckedId)
            (imageList.adapter as? MediaAdapter)?.selectedItems?.clear()
            imageList.scrollToPosition(0)
            secondButton.isChecked = false
            RuntimeException()
        }
    }

    /**
     * The media preview's result (1008): its done button confirms the selection it returns, with
     * its compress choice; going back carries both over to the photo tab.
     */
    fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 1008 || resultCode != Activity.RESULT_OK || data == null) return
        val medias = data.getParcelableArrayListExtra<MediaFile>("selectedMedias") ?: return
        val isCompress = data.getBooleanExtra("isCompress", false)
        if (data.getBooleanExtra("doneClick", false)) {
            animateToFolded { callback?.onMediaConfirm(LinkedHashSet(medias), isCompress) }
            return
        }
        // When the preview returns without its done button, its list replaces the current
        // selection, and a full rebind refreshes every thumbnail's check mark.
        val adapter = binding.imageList.adapter as? MediaAdapter ?: return
        adapter.selectedItems.clear()
        medias.mapTo(adapter.selectedItems) { MediaFileItem(it) }
        adapter.notifyDataSetChanged()
        // MaterialButton notifies only when the checked value actually changes, so the explicit
        // updateSelectionUi below also covers an unchanged compress value.
        binding.secondButton.isChecked = isCompress
        updateSelectionUi(selectedMediaSet)
    }

    /**
     * Classifies the height and applies it. With folded 120, expanded 600 and nav bar 48: 168 or
     * less is FOLDED, 648 or more is EXPENDED (EXPENDED_IME if the keyboard is visible), and 400
     * is ANIMING.
     */
    fun setHeightAndState(height: Int, imeVisible: Boolean) {
        val lastState = state
        val foldedHeightWithNavBar = foldedHeight + navBarBottom
        val expandedHeightWithNavBar = expandedHeight + navBarBottom
        state = if (height <= foldedHeightWithNavBar) {
            State.FOLDED
        } else if (height >= expandedHeightWithNavBar) {
            if (imeVisible) State.EXPENDED_IME else State.EXPENDED
        } else {
            State.ANIMING
        }
        setHeight(height)
        // Entering FOLDED or EXPENDED_IME while a tab is checked clears the tab and selection, so
        // a keyboard rising over an open tab closes it.
        if (lastState != state && binding.toggleGroup.checkedButtonId != View.NO_ID) {
            when (state) {
                State.FOLDED, State.EXPENDED_IME -> {
                    resetSelection()
                }

                else -> Unit
            }
        }
    }


    /**
     * Keeps the other three paddings and does nothing when the bottom padding already equals the
     * inset.
     */
    private fun setSysNavPadding(padding: Int) {
        if (paddingBottom == padding) return
        setPadding(paddingLeft, paddingTop, paddingRight, padding)
    }


    /**
     * Runs once after the first layout. The full layout's height becomes the expanded height and
     * the spacer's height the folded one. Then the panel is sized to folded plus the larger of the
     * keyboard and nav-bar insets. Without root insets the heights are still stored, but the
     * height is left unset. A non-zero foldedHeight is what turns on the insets listener's
     * calibration.
     */
    private fun detectInitHeight() {
        val view = binding
        expandedHeight = view.root.height
        foldedHeight = view.spacer.height

        ViewCompat.getRootWindowInsets(this)?.also {
            val navBars = it.getInsets(WindowInsetsCompat.Type.navigationBars())
            val imeInsets = it.getInsets(WindowInsetsCompat.Type.ime())
            val imeVisible = it.isVisible(WindowInsetsCompat.Type.ime())

            navBarBottom = navBars.bottom
            setSysNavPadding(navBarBottom)

            val targetHeight = foldedHeight + maxOf(imeInsets.bottom, navBars.bottom)
            setHeightAndState(targetHeight, imeVisible)
        }

        isVisible = true
    }

    internal fun loadMedia() {
        // Storage permission is requested on each call. On grant the media list is refilled; on
        // refusal it shows the capture tile plus a permission-denied tile.
        PermissionRequester(activity)
            .request(
                MultiPermissionsRequest(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    0,
                    BaseApp.instance.getString(R.string.permission_storage_title),
                    BaseApp.instance.getString(R.string.permission_storage_content)
                )
            )
            .onResult { allGranted, _, _ ->
                if (allGranted) {
                    // Runs in the activity's lifecycle scope; the queries switch to IO themselves,
                    // so the adapter is touched back on that scope's thread.
                    activity.lifecycleScope.launchWhenCreated {
                        try {
                            // Each query returns at most 30 rows. The merged list is sorted by
                            // MediaFile's own ordering and cut back to 30. For example, 30 images
                            // plus 12 videos give 42 items, and only the first 30 after sorting
                            // are kept.
                            val limit = 30
                            var medias: MutableList<MediaFile> = ArrayList()
                            medias.addAll(queryImage(limit))
                            medias.addAll(queryVideo(limit))
                            medias.sort()
                            if (medias.size > limit) {
                                medias = medias.subList(0, limit)
                            }
                            (binding.imageList.adapter as? MediaAdapter)?.let { adapter ->
                                val mediaItems = medias.map { MediaFileItem(it) }
                                // The capture tile (AddMediaItem) is always re-added first, ahead
                                // of the media.
                                adapter.items.clear()
                                adapter.items.add(AddMediaItem)
                                adapter.items.addAll(mediaItems)
                                adapter.notifyDataSetChanged()
                            }
                        } catch (e: Throwable) {
                            // A failed query leaves the list as it is.
                        }
                    }
                } else {
                    (binding.imageList.adapter as? MediaAdapter)?.let { adapter ->
                        val deniedItems = listOf(PickMediaItem)
                        adapter.items.clear()
                        adapter.items.add(AddMediaItem)
                        adapter.items.addAll(deniedItems)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
    }

    /**
     * Runs on the IO dispatcher. From API 29 it reads the "external" volume URI, before that
     * EXTERNAL_CONTENT_URI. From API 26 the filter, newest-first sort and limit go in a query
     * Bundle; older versions append LIMIT to the sort order string. A null cursor yields an empty
     * list.
     */
    private suspend fun queryImage(limit: Int): List<MediaFile.Image> = withContext(Dispatchers.IO) {
        val images = ArrayList<MediaFile.Image>()
        val sdkInt = Build.VERSION.SDK_INT
        val collection = if (sdkInt >= 29) {
            MediaStore.Images.Media.getContentUri("external")
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val projection = arrayOf("_id", "_display_name", "_size", "date_modified", "mime_type")
        val selectionArgs = arrayOf("0")
        val cursor = if (sdkInt >= 26) {
            val queryArgs = Bundle()
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, "_size >= ?")
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf("date_modified"))
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
            activity.contentResolver.query(collection, projection, queryArgs, null)
        } else {
            activity.contentResolver.query(
                collection, projection, "_size >= ?", selectionArgs, "date_modified DESC LIMIT $limit"
            )
        }
        cursor?.use {
            val idColumn = it.getColumnIndexOrThrow("_id")
            val nameColumn = it.getColumnIndexOrThrow("_display_name")
            val sizeColumn = it.getColumnIndexOrThrow("_size")
            val dateModifiedColumn = it.getColumnIndexOrThrow("date_modified")
            val mimeTypeColumn = it.getColumnIndexOrThrow("mime_type")
            // Rows without a name or MIME type are skipped; any other row error is logged and that
            // row dropped, so one bad entry does not end the scan.
            while (it.moveToNext()) {
                try {
                    val id = it.getLong(idColumn)
                    val name = it.getString(nameColumn) ?: continue
                    val size = it.getLong(sizeColumn)
                    val dateModified = it.getLong(dateModifiedColumn)
                    val mimeType = it.getString(mimeTypeColumn) ?: continue
                    // Each image's URI is its id appended to the collection URI queried above.
                    val uri = ContentUris.withAppendedId(collection, id)
                    images.add(MediaFile.Image(uri, name, size, dateModified, mimeType))
                } catch (e: Throwable) {
                    SMLog.errorWithTagAndThrowable("BottomAttPicker", "query", e)
                }
            }
        }
        images
    }

    /**
     * Same query shape as queryImage, with an extra duration filter and the duration column read
     * as an Int for MediaFile.Video.
     */
    private suspend fun queryVideo(limit: Int): List<MediaFile.Video> = withContext(Dispatchers.IO) {
        val videos = ArrayList<MediaFile.Video>()
        val sdkInt = Build.VERSION.SDK_INT
        val collection = if (sdkInt >= 29) {
            MediaStore.Video.Media.getContentUri("external")
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        val projection = arrayOf("_id", "_display_name", "_size", "date_modified", "mime_type", "duration")
        val selectionArgs = arrayOf("0", "0")
        val cursor = if (sdkInt >= 26) {
            val queryArgs = Bundle()
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, "duration >= ? AND _size >= ?")
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf("date_modified"))
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
            activity.contentResolver.query(collection, projection, queryArgs, null)
        } else {
            activity.contentResolver.query(
                collection, projection, "duration >= ? AND _size >= ?", selectionArgs,
                "date_modified DESC LIMIT $limit"
            )
        }
        cursor?.use {
            val idColumn = it.getColumnIndexOrThrow("_id")
            val nameColumn = it.getColumnIndexOrThrow("_display_name")
            val sizeColumn = it.getColumnIndexOrThrow("_size")
            val dateModifiedColumn = it.getColumnIndexOrThrow("date_modified")
            val mimeTypeColumn = it.getColumnIndexOrThrow("mime_type")
            val durationColumn = it.getColumnIndexOrThrow("duration")
            while (it.moveToNext()) {
                try {
                    val id = it.getLong(idColumn)
                    val name = it.getString(nameColumn) ?: continue
                    val size = it.getLong(sizeColumn)
                    val dateModified = it.getLong(dateModifiedColumn)
                    val duration = it.getInt(durationColumn)
                    val mimeType = it.getString(mimeTypeColumn) ?: continue
                    val uri = ContentUris.withAppendedId(collection, id)
                    videos.add(MediaFile.Video(uri, name, size, dateModified, mimeType, duration))
                } catch (e: Throwable) {
                    SMLog.errorWithTagAndThrowable("BottomAttPicker", "query", e)
                }
            }
        }
        videos
    }

    /**
     * Host hooks. onMediaConfirm, onCameraClick, onGridItemClick and the album button's
     * onAlbumClick run only after the panel has folded; onAddressSeparatelyClick and the denied
     * tile's onAlbumClick fire immediately.
     */
    interface Callback {

        fun onAlbumClick()

        fun onMediaConfirm(medias: Set<MediaFile>, isCompress: Boolean)

        fun onAddressSeparatelyClick()

        fun onCameraClick()

        fun onGridItemClick(item: SettingItem.NormalItem)
    }


    /**
     * Sealed base for the media list's holders, so MediaAdapter can return capture, thumbnail and
     * permission-denied rows from one type.
     */
    sealed class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * Two fixed entries whose titles and icons come from resources; onBindViewHolder requires
     * every item to carry iconLeftRes.
     */
    internal inner class GridBtnAdapter : RecyclerView.Adapter<GridBtnViewHolder>() {

        val items = arrayListOf(
            SettingItem.NormalItem(
                title = context.getString(R.string.file_collect_box),
                iconLeftRes = R.drawable.ic_file_collect_box
            ),
            SettingItem.NormalItem(
                title = context.getString(R.string.add_att_from_document),
                iconLeftRes = R.drawable.ic_add_att_from_document
            ),
        )


        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: GridBtnViewHolder, position: Int) {
            val binding = holder.binding
            val item = items[position]
            binding.button.setIconResource(item.iconLeftRes!!)
            binding.labelText.text = item.title
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridBtnViewHolder {
            val layout = LayoutInflater.from(parent.context).inflate(R.layout.item_bottom_att_picker_gird_btn, parent, false)
            val binding = ItemBottomAttPickerGirdBtnBinding.bind(layout)
            return GridBtnViewHolder(binding).also { holder ->
                holder.binding.root.setOnClickListener {
                    // The position is read at click time, so a recycled holder reports its current
                    // item, and the panel folds before the host is told.
                    val item = items[holder.bindingAdapterPosition]
                    animateToFolded {
                        callback?.onGridItemClick(item)
                    }
                }
            }
        }
    }

    internal class GridBtnViewHolder(val binding: ItemBottomAttPickerGirdBtnBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * View types: 0 is the capture tile (AddMediaItem), 1 a media thumbnail, 2 the
     * permission-denied tile. selectedItems keeps insertion order and is shared with
     * selectedMediaSet, onResult, resetSelection and ThumbViewHolder.
     */
    @SuppressLint("NotifyDataSetChanged")
    internal inner class MediaAdapter : RecyclerView.Adapter<BaseViewHolder>() {

        val picker: BottomAttPicker get() = this@BottomAttPicker

        val items: ArrayList<ComposeListItem> = arrayListOf(AddMediaItem)

        val selectedItems: LinkedHashSet<MediaFileItem> = LinkedHashSet()

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Any other ComposeListItem subtype throws, so items may hold only these three kinds.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is AddMediaItem -> 0
                is MediaFileItem -> 1
                is PickMediaItem -> 2
                else -> throw UnsupportedOperationException()
            }
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val item = items[position]
            // Only thumbnails need binding; the capture and permission-denied tiles have fixed
            // content and click handlers set at creation.
            if (holder is ThumbViewHolder && item is MediaFileItem) {

                val isChecked = item in selectedItems
                holder.binding.apply {
                    val mediaFile = item.mediaFile
                    Glide.with(thumbnail).load(mediaFile.uri).into(thumbnail)
                    // The thumbnail's second button shows a video's duration text and is hidden
                    // for images.
                    if (mediaFile is MediaFile.Video) {
                        secondButton.run {
                            isVisible = true
                            text = mediaFile.durationText
                        }
                    } else {
                        secondButton.isGone = true
                    }
                    firstButton.run {
                        // The listener is detached while setting the bound state, so rebinding a
                        // recycled row does not add or remove selection entries or refresh the
                        // controls.
                        removeOnCheckedChangeListener(holder.checkListener)
                        setChecked(isChecked)
                        addOnCheckedChangeListener(holder.checkListener)
                    }
                }

            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                0 -> {
                    val view = inflater.inflate(R.layout.item_bottom_att_picker_capture, parent, false)
                    val binding = ItemBottomAttPickerCaptureBinding.bind(view)
                    CaptureViewHolder(binding).also {
                        it.binding.root.setOnClickListener {
                            // The capture tile folds the panel before asking the host to open the
                            // camera.
                            animateToFolded {
                                callback?.onCameraClick()
                            }
                        }
                    }
                }

                1 -> {
                    val view = inflater.inflate(R.layout.item_bottom_att_picker_thumb, parent, false)
                    val binding = ItemBottomAttPickerThumbBinding.bind(view)
                    ThumbViewHolder(binding)

                }

                else -> {
                    val view = inflater.inflate(R.layout.item_bottom_att_picker_permission_denied, parent, false)
                    val binding = ItemBottomAttPickerPermissionDeniedBinding.bind(view)
                    PermissionDeniedViewHolder(binding).also {
                        // Once the list is laid out and has a first child, the denied tile is
                        // stretched to fill the rest of the row beside that child, minus one
                        // divider of at least 1 px. For example, a width of 1080 with a 300 px
                        // capture tile and a 6 px divider gives 774.
                        if (parent.width > 0 && parent.childCount > 0) {
                            val targetView = it.binding.root
                            val expectWidth = parent.width - parent[0].width
                            val dividerSize = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics
                            ).let { size -> (if (size >= 0f) size + 0.5f else size - 0.5f).toInt() }
                            val viewWidth = expectWidth - (if (dividerSize != 0) dividerSize else 1)
                            if (targetView.width != viewWidth) {
                                targetView.layoutParams = targetView.layoutParams.apply { width = viewWidth }
                            }
                        }
                        it.binding.button.setOnClickListener {
                            callback?.onAlbumClick()
                        }
                    }
                }
            }
        }

    }

    private class PermissionDeniedViewHolder(val binding: ItemBottomAttPickerPermissionDeniedBinding) : BaseViewHolder(binding.root)

    internal class ThumbViewHolder(val binding: ItemBottomAttPickerThumbBinding) : BaseViewHolder(binding.root) {

        /**
         * One listener instance per holder, so onBindViewHolder can remove it and re-add it around
         * setChecked.
         */
        val checkListener = MaterialButton.OnCheckedChangeListener { _, isChecked ->
            val adapter = bindingAdapter as? MediaAdapter ?: return@OnCheckedChangeListener
            // The item is looked up by the holder's current position and ignored unless it is a
            // MediaFileItem.
            val item = adapter.items.getOrNull(bindingAdapterPosition) as? MediaFileItem
                ?: return@OnCheckedChangeListener
            if (isChecked) adapter.selectedItems.add(item) else adapter.selectedItems.remove(item)
            // The list sits directly inside the picker.
            val picker = itemView.parent?.parent as? BottomAttPicker ?: return@OnCheckedChangeListener
            picker.updateSelectionUi(picker.selectedMediaSet)
        }

        init {
            binding.firstButton.run {
                // Listeners from the layout are cleared first, so only this holder's listener
                // reacts to the check button.
                clearOnCheckedChangeListeners()
                addOnCheckedChangeListener(checkListener)
            }

            // A tap on the thumbnail toggles the check button, so selection always goes through
            // checkListener.
            binding.thumbnail.setOnClickListener {
                binding.firstButton.toggle()
            }
            // A long press opens the media preview (1008) over the loaded photos.
            binding.thumbnail.setOnLongClickListener {
                DispatchClickListener(this, 1).onClick(it)
                true
            }
        }
    }

    /**
     * Holds the capture tile; its click handler is attached in MediaAdapter.onCreateViewHolder.
     */
    private class CaptureViewHolder(val binding: ItemBottomAttPickerCaptureBinding) : BaseViewHolder(binding.root)
}
