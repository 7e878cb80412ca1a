/*
 * Keeps one dialog fragment and its tag in companion state that every instance shares, holding the
 * fragment through a weak reference. show closes any current dialog, wraps the new fragment's
 * dismiss listener so that closing clears the record, then shows the fragment and records it.
 * dismiss(tag) and findFragment(tag) act only when the tag matches. show and dismiss must run on
 * the main thread.
 */
package com.sina.mail.base.dialog

import android.os.Looper
import androidx.fragment.app.FragmentManager
import logging.Logger
import java.lang.ref.WeakReference

/**
 *
 * 对 [BaseDialogFragment] 类简单的管理封装类
 *
 */
open class DialogHelper {

    private val helpers = mutableMapOf<Class<out DialogHelper>, DialogHelper>()

    @Suppress("UNCHECKED_CAST")
    fun <T : DialogHelper> obtain(clazz: Class<T>): T {
        // Only a plain DialogHelper can act as the factory; a subclass throws here. Each created
        // helper is cached by class in this instance's map.
        if (this::class.java != DialogHelper::class.java) throw IllegalAccessException("Only DialogHelper.class's instance can access appoint(), not sub class!")
        var helper: T? = helpers[clazz] as? T
        if (helper == null) {
            helper = clazz.newInstance()
            helpers[clazz] = helper
        }
        return helper!!
    }

    companion object {
        /**
         * The weak reference lets a destroyed fragment be collected. When get() returns null, the
         * code treats it as if no dialog is shown.
         */
        var currentFragmentRef: WeakReference<BaseDialogFragment>? = null
        var currentTag: String? = null

        @JvmStatic
        fun dismiss(tag: String) {
            if (Looper.getMainLooper() !== Looper.myLooper()) throw IllegalAccessException("Only access on UI thread!")
            // A stale tag is ignored, so a late dismiss for an older dialog cannot close the one
            // now shown.
            if (tag != currentTag) return
            val fragment = currentFragmentRef?.get() ?: return
            currentFragmentRef?.clear()
            currentFragmentRef = null
            currentTag = null
            try {
                fragment.dismissAllowingStateLoss()
            } catch (e: Exception) {
                Logger.error("DialogHelper", "", e)
            }
        }

        /**
         * 根据 tag 查找对应的 dialog fragment.
         */
        @JvmStatic
        fun findFragment(tag: String): BaseDialogFragment? {
            val fragment = currentFragmentRef?.get()?.takeIf { it.getFragmentTag() == tag }
            return fragment
        }
    }

    private var onDismissListener: ((BaseDialogFragment) -> Unit)? = null

    // 包装原有的 dismiss 监听，dismiss 后释放当前记录的 fragment
    private fun wrapOnDismissListener(listener: ((BaseDialogFragment) -> Unit)?): (BaseDialogFragment) -> Unit = { sender ->
        listener?.invoke(sender)
        this@DialogHelper.onDismissListener = null
        if (currentFragmentRef?.get() == sender) {
            // The record is cleared only if the closing fragment is still the current one, so a
            // late callback from a replaced dialog keeps the newer record.
            currentFragmentRef?.clear()
            currentFragmentRef = null
            currentTag = null
        }
    }

    fun show(fragment: BaseDialogFragment, manager: FragmentManager, tag: String) {
        if (Looper.getMainLooper() !== Looper.myLooper()) throw IllegalAccessException("Only access on UI thread!")
        // Showing the same fragment again while it is current and not being removed does nothing.
        if (currentFragmentRef?.get()?.getFragmentTag() == currentTag && currentFragmentRef?.get() == fragment && !fragment.isRemoving) return  // 已经显示.
        currentTag?.let { dismiss(it) }
        try {
            currentFragmentRef?.get()?.dismissListener?.let { currentFragmentRef?.get()?.dismissListener = null }
            onDismissListener = wrapOnDismissListener(fragment.dismissListener)
            fragment.dismissListener = onDismissListener
            fragment.show(manager, tag)
            // The fragment is recorded only after show returns; if show throws, the error is
            // logged and nothing is recorded.
            currentFragmentRef = WeakReference<BaseDialogFragment>(fragment)
            currentTag = tag
        } catch (e: Exception) {
            Logger.error("DialogHelper", "", e)
        }
    }

}
