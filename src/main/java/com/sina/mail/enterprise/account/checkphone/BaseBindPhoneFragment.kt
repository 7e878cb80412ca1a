/*
 * Base for phone-binding screens that shows an error's message as a toast, or a generic
 * load-failure string.
 */
package com.sina.mail.enterprise.account.checkphone

import com.sina.mail.base.BaseFragment
import com.sina.mail.enterprise.R

abstract class BaseBindPhoneFragment : BaseFragment() {

    fun showError(e: Throwable?) {
        this.showToast(e?.message ?: getString(R.string.data_load_fail))
    }
}
