/*
 * Closed set of contact-detail entries: two carry the contact itself, and two carry only a
 * divider-line flag that defaults to true.
 */
package com.sina.mail.enterprise.contact

import com.sina.mail.core.SMContact

sealed interface ContactDetailAction {

    data class Info(val gdContact: SMContact) : ContactDetailAction

    data class Note(val gdContact: SMContact) : ContactDetailAction

    data class Func(val showDividerLine: Boolean = true) : ContactDetailAction

    data class Delete(val showDividerLine: Boolean = true) : ContactDetailAction
}
