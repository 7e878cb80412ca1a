/*
 * Saves a contact from an editor screen through static methods that Java code can call, either
 * updating an existing contact or adding a new one. Both launch a coroutine on the activity's
 * lifecycleScope and show a saving progress dialog. They then call a ContactViewModel method that
 * returns a Result, toast the outcome and end the progress display, finishing the activity only on
 * success.
 */
package com.sina.mail.enterprise.contact

import androidx.lifecycle.lifecycleScope
import com.sina.mail.core.SMContact
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import kotlinx.coroutines.launch

object ContactJavaHelper {

    // Saves changes to an existing contact; closes the activity once saved.
    @JvmStatic
    fun updateContact(
        activity: ENTBaseActivity,
        contactViewModel: ContactViewModel,
        accountEmail: String, contactUuid: String, editor: SMContact.Editor) {
        // lifecycleScope cancels this coroutine when the activity is destroyed, so the result is
        // not handled after that.
        activity.lifecycleScope.launch {
            activity.apply {
                showProgressDialog(false, getString(R.string.saving))
                // A failure comes back as a failed Result, not an exception, so the else branch
                // handles it.
                val updateRet = contactViewModel.updateContactNoThrow(accountEmail, contactUuid, editor)

                if(updateRet.isSuccess) {
                    showToast(getString(R.string.success))
                    // finish runs in the callback after the progress display ends, not at once.
                    showProgressWithDefaults(result = true, callback = {
                        finish()
                    })
                } else {
                    val error = updateRet.exceptionOrNull()
                    // A missing exception message falls back to the generic save_fail text.
                    val msg = error?.message ?: getString(R.string.save_fail)
                    showToast(msg)
                    showProgressWithDefaults(result = false)
                }
            }
        }
    }

    // Saves a new contact; closes the activity once saved.
    @JvmStatic
    fun addContact(
        activity: ENTBaseActivity,
        contactViewModel: ContactViewModel,
        accountEmail: String,
        editor: SMContact.Editor) {
        activity.lifecycleScope.launch {
            activity.apply {
                showProgressDialog(false, getString(R.string.saving))

                // No contact UUID is passed, since no existing record is targeted.
                val addRet = contactViewModel.addContactNoThrow(accountEmail, editor)

                if(addRet.isSuccess) {
                    showToast(getString(R.string.success))
                    showProgressWithDefaults(result = true, callback = {
                        finish()
                    })
                } else {
                    val error = addRet.exceptionOrNull()
                    val msg = error?.message ?: getString(R.string.save_fail)
                    showToast(msg)
                    showProgressWithDefaults(result = false)
                }
            }
        }
    }
}
