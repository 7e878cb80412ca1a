package com.sina.mail.base.dialog

import androidx.fragment.app.FragmentManager

/**
 * A [DialogHelper] that shows one kind of [BaseDialogFragment].
 */
abstract class BaseDialogLauncher<T : BaseDialogFragment> : DialogHelper() {

    protected fun showFragment(fragment: T, manager: FragmentManager, tag: String) = show(fragment, manager, tag)
}
