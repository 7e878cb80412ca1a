/*
 * Keeps at most one tracked dialog at a time across every DialogHelper instance, because the
 * tracked fragment and its tag live in the companion object. show dismisses whatever is tracked,
 * wraps the new fragment's dismiss callback and then records the fragment. The wrapper, dismiss
 * and clearCurrent all reset that tracking. The fragment is held weakly, so a collected fragment
 * counts as nothing tracked.
 */
package com.sina.mail.common.dialog

import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

open class DialogHelper {

    companion object {
        private var currentFragment:WeakReference<BaseDialogFragment>? = null
        private var currentTag:String? = null
    }

    private val helpers = LinkedHashMap<Class<out DialogHelper>, DialogHelper>()
    private var lastDismissListener:((BaseDialogFragment)->Unit)? = null

    /**
     * Only a plain DialogHelper may call this; each subclass is built once through its no-argument
     * constructor and then served from this instance's map.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T:DialogHelper> getHelper(clazz:Class<T>):T {
        if (javaClass != DialogHelper::class.java) {
            throw IllegalAccessException("Only DialogHelper.class's instance can access appoint(), not sub class!")
        }
        var helper:T? = helpers[clazz] as? T
        if (helper != null)
            return helper
        helper = clazz.newInstance()
        helpers[clazz] = helper
        return helper
    }

    protected fun show(dialog: BaseDialogFragment, fm:FragmentManager, tag:String) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalAccessException("Only access on UI thread!")
        }
        // Showing the same live fragment again under the tracked tag does nothing. These checks
        // compare the fragment's own fTag, so they match only when it equals the tag passed to
        // show.
        val currentFg = currentFragment?.get()
        if (currentFg != null
            && currentFg.getFTag() == currentTag
            && currentFg == dialog
            && !currentFg.isRemoving) {
            return
        }

        currentTag?.let {
            dismiss(it)
        }

        try {
            wrapDismissListener(dialog)

            dialog.show(fm, tag)

            // Tracking is recorded only after show returns without throwing.
            currentFragment = WeakReference(dialog)
            currentTag = tag
        } catch (e: Exception) {

        }
    }

    private fun wrapDismissListener(fragment: BaseDialogFragment) {
        val currentFg = currentFragment?.get()
        if (currentFg?.getOnDismissListener() != null) {
            currentFg.setOnDismissListener(null)
        }
        val srcListener = fragment.getOnDismissListener()
        // The caller's own callback runs first; the wrapper then replaces it on the fragment, so
        // getOnDismissListener returns the wrapper from now on.
        lastDismissListener = lastDismissListener@{d->
            srcListener?.invoke(d)
            // Tracking is cleared only when the dismissed dialog is still the tracked one and its
            // tag still matches the current one.
            if (currentTag != null
                && currentTag == d.getFTag()
                && currentFragment?.get() == d) {
                clearCurrent()
            }//只考虑相同的对话框释放session
        }
        fragment.setOnDismissListener(lastDismissListener)
    }

    fun dismiss(tag: String) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalAccessException("Only access on UI thread!")
        }
        if (tag != currentTag) {
            return
        }
        // Tracking is cleared before dismissing, so the wrapped listener finds no matching tag and
        // does nothing more.
        currentFragment?.get()?.let {fg->
            clearCurrent()
            try {
                fg.dismissAllowingStateLoss()
            } catch (ignore:Exception) {

            }
        }
    }

    fun findFragment(tag:String):DialogFragment? {
        val currentFg = currentFragment?.get()

        // Compares the tracked fragment's own tag, not currentTag, and returns null when nothing
        // is tracked.
        return if (currentFg?.getFTag() != tag)
            null
        else
            currentFg
    }

    private fun clearCurrent() {
        currentFragment?.clear()
        currentFragment = null
        currentTag = null
    }
}
