/*
 * Makes the MaterialButtons referenced by a ConstraintLayout Layer behave as a single-choice
 * group. After each layout pass, reCacheViews looks up the referenced ids in the parent
 * ConstraintLayout, makes this helper their click listener and brings each button in line with
 * checkedId. Later clicks and setCheckedId both go through applyCheckedId, which checks the
 * matching button, unchecks the others and swaps text appearances when both are set. The parent is
 * captured in onAttachedToWindow, so caching does nothing before attachment, and checkedId is kept
 * across state restoration through SaveState.
 */
package com.sina.mail.enterprise.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.google.android.material.button.MaterialButton
import com.sina.mail.base.ext.setCheckedSafely

class RadioGroupConstraintHelper : androidx.constraintlayout.helper.widget.Layer, View.OnClickListener {

    /**
     * Called with the clicked button's id only when a user click changes the selection;
     * setCheckedId does not call it.
     */
    var onCheckedChangeListener: ((Int) -> Unit)? = null

    var checkedId = View.NO_ID
        private set

    /**
     * Style resource ids; the text appearance is swapped only when neither equals View.NO_ID (-1),
     * which is also the default.
     */
    var uncheckedTextAppearance: Int = -1
    var checkedTextAppearance: Int = -1

    private lateinit var parentLayout: ConstraintLayout

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Views resolved from mIds in order, rebuilt only when the referenced count changes, so
     * replacing ids without changing their count keeps the old entries.
     */
    private var buttons: Array<View>? = null

    override fun init(attributeSet: AttributeSet?) {
        super.init(attributeSet)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 获取添加button的父容器(ConstraintLayout)
        parentLayout = parent as ConstraintLayout
    }

    override fun onClick(v: View?) {
        if (v is MaterialButton) {
            // A checkable MaterialButton toggles itself before onClick, so restore its prior state
            // and let applyCheckedId decide the final state.
            if (v.isCheckable) v.setCheckedSafely(!v.isChecked)
            // After the restore an already-checked button is still checked, so clicking the
            // selected button never clears the selection or calls the listener.
            if (!v.isChecked) {
                applyCheckedId(v.id)
                onCheckedChangeListener?.invoke(v.id)
            }
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SaveState) {
            super.onRestoreInstanceState(state.superState)
            // If the buttons are not cached yet, only checkedId is stored, and reCacheViews
            // applies it when it builds the array.
            setCheckedId(state.checkedId)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        return SaveState(checkedId = checkedId, superState)
    }

    // 在布局改变的时候，更新界面
    override fun updatePostLayout(container: ConstraintLayout?) {
        super.updatePostLayout(container)
        // 重新缓存所有button
        reCacheViews()
    }

    /**
     *  获取当前布局中所有的button，并加入到数组中
     */
    fun reCacheViews() {
        if (!this::parentLayout.isInitialized) return // 当前还未初始化
        val count = mCount
        if (count == 0) return // 当前组中没有button，直接返回
        val cached = buttons
        // Example: three referenced ids and no cache build a 3-element array; a later layout pass
        // with the same three ids returns here without touching listeners.
        if (cached == null || cached.size != count) {
            buttons = Array(count) {
                parentLayout.getViewById(mIds[it]).also { viewById ->
                    if (viewById is MaterialButton) {
                        // 监听button的点击事件
                        viewById.setOnClickListener(this)
                        // 让button的选择状态和checkedId相同
                        if (viewById.id == checkedId) {
                            setButtonChecked(viewById, true)
                        } else {
                            setButtonChecked(viewById, false)
                        }
                    }
                }
            }
        }
    }

    fun setCheckedId(id: Int) {
        applyCheckedId(id)
    }

    private fun applyCheckedId(id: Int) {
        checkedId = id
        buttons?.forEach { button ->
            if (button is MaterialButton) {
                setButtonChecked(button, button.id == id)
            }
        };
    }

    private fun setButtonChecked(button: MaterialButton, isChecked: Boolean) {
        // The early return also skips the text appearance, so a button already in the wanted state
        // keeps its current appearance.
        if (button.isChecked == isChecked) return
        button.setCheckedSafely(isChecked)

        val unchecked = uncheckedTextAppearance
        val checked = checkedTextAppearance
        if (unchecked != View.NO_ID && checked != View.NO_ID) {
            TextViewCompat.setTextAppearance(button, if (isChecked) checked else unchecked)
        }
    }

    /**
     * Writes the super state first and then checkedId; the Parcel constructor reads them back in
     * the same order.
     */
    class SaveState : View.BaseSavedState {

        constructor(checkedId: Int, superState: Parcelable?) : super(superState) {
            this.checkedId = checkedId
        }

        constructor(source: Parcel) : super(source) {
            checkedId = source.readInt()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(checkedId)
        }

        /**
         * Naming the companion CREATOR exposes the static field that Parcelable unmarshalling
         * looks up.
         */
        companion object CREATOR : Parcelable.Creator<SaveState?> {
            override fun createFromParcel(source: Parcel): SaveState? {
                return SaveState(source)
            }

            override fun newArray(size: Int): Array<SaveState?> {
                return arrayOfNulls<SaveState>(size)
            }
        }


        val checkedId: Int
    }

}
