/*
 * Wraps a ContactEntity row as an SMContact in two forms: EntContact, which also exposes
 * department fields, and PersonalContact, which exposes only the common fields. Each property is
 * read from the entity once, when the wrapper is constructed. Equality and hashing go through the
 * wrapped entity. The shared editor getter turns either form back into an SMContact.Editor
 * prefilled with the contact's values.
 */
package com.sina.mail.ixnovik

import com.sina.mail.core.SMContact
import app.database.entity2.ContactEntity
import util.withFallback

/**
 * ENT 个人和企业联系人的通用特性
 *
 * */
interface ENTContact : SMContact {

    /**
     * Adds organisation fields to the common contact fields, all taken from the same entity.
     */
    class EntContact(val tContact: ContactEntity) : ENTContact {

        override val uuid = tContact.uuid
        override val name = tContact.name
        override val email = tContact.email
        override val email2 = tContact.email2
        override val description = tContact.description
        override val account = tContact.account
        override val mobile = tContact.mobile
        override val company = tContact.company
        override val job = tContact.job
        override val thumbnail = tContact.thumbnail
        override val address = tContact.address
        val orgCode = tContact.deptId
        /**
         * withFallback receives "总部" as its fallback only when deptId is exactly "0". For any
         * other deptId the fallback is an empty string, so "1" with a missing deptName gives no
         * headquarters label.
         */
        val orgName = withFallback(tContact.deptName, if (orgCode == "0") "总部" else "")
        val department = tContact.navId
        val position = tContact.navName


        /**
         * Only the wrapped entity is compared, and both objects must be EntContact. An EntContact
         * and a PersonalContact built on the same entity are therefore unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EntContact) return false

            if (tContact != other.tContact) return false

            return true
        }

        /**
         * Uses the entity's hash so that it agrees with equals, which compares only the entity.
         */
        override fun hashCode(): Int {
            return tContact.hashCode()
        }


        override fun toString(): String {
            return "Ent(tContact=$tContact)"
        }

    }

    /**
     * Same common fields as EntContact, without the department fields.
     */
    class PersonalContact(val tContact: ContactEntity) : ENTContact {

        override val uuid = tContact.uuid
        override val name = tContact.name
        override val email = tContact.email
        override val email2 = tContact.email2
        override val description = tContact.description
        override val account = tContact.account
        override val mobile = tContact.mobile
        override val company = tContact.company
        override val job = tContact.job
        override val thumbnail = tContact.thumbnail
        override val address = tContact.address

        /**
         * Both objects must be PersonalContact and hold equal entities.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PersonalContact) return false

            if (tContact != other.tContact) return false

            return true
        }

        override fun hashCode(): Int {
            return tContact.hashCode()
        }


        override fun toString(): String {
            return "Personal(tContact=$tContact)"
        }

    }

    /**
     * A new Editor is built on every read, so changes made to one returned editor affect neither
     * the contact nor later reads. The editor gets no uuid or account.
     */
    override val editor: SMContact.Editor get() = SMContact.Editor().also { editor ->
        editor.name = name
        editor.email = email
        editor.email2 = email2
        editor.description = description
        editor.mobile = mobile
        editor.company = company
        editor.job = job
        editor.thumbnail = thumbnail
        editor.address = address
    }
}
