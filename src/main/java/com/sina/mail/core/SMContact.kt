/*
 * Describes a contact's read-only fields plus a mutable Editor that collects changes to them.
 * Editor fields all start null, so unset ones stay distinguishable from empty ones. Only
 * updateName and updateEmail check their input; other fields are assigned directly. Editor is
 * Parcelable, so a pending edit can be written into a Parcel.
 */
package com.sina.mail.core

import android.os.Parcel
import android.os.Parcelable

interface SMContact : SMAddress {

    val job: String
    val company: String

    val mobile: String
    val email2: String
    val description: String

    val address: String
    val uuid: String
    val thumbnail: String
    val account: String

    val editor: Editor

    class Editor : Parcelable {
        var name: String? = null
        var email: String? = null
        var email2: String? = null
        var description: String? = null
        var mobile: String? = null
        var company: String? = null
        var job: String? = null
        var thumbnail: String? = null
        var address: String? = null

        /**
         * require throws IllegalArgumentException on an empty name and leaves the previous value
         * untouched; a blank string such as a single space still passes.
         */
        fun updateName(name: String) {
            require(name.length > 0)
            this.name = name
        }

        fun updateEmail(email: String) {
            require(email.length > 0)
            this.email = email
        }

        override fun describeContents(): Int = 0

        /**
         * Writes all nine fields in a fixed order; EditorCreator must read them back in exactly
         * this order, or values land in the wrong fields.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeString(email)
            dest.writeString(email2)
            dest.writeString(description)
            dest.writeString(mobile)
            dest.writeString(company)
            dest.writeString(job)
            dest.writeString(thumbnail)
            dest.writeString(address)
        }

        companion object {
            @JvmField
            val CREATOR = EditorCreator()
        }

        class EditorCreator : Parcelable.Creator<Editor> {
            /**
             * readString returns a nullable value, so a null written by writeToParcel reads back
             * as null.
             */
            override fun createFromParcel(source: Parcel) = Editor().apply {
                name = source.readString()
                email = source.readString()
                email2 = source.readString()
                description = source.readString()
                mobile = source.readString()
                company = source.readString()
                job = source.readString()
                thumbnail = source.readString()
                address = source.readString()
            }

            override fun newArray(size: Int): Array<Editor?> = arrayOfNulls(size)
        }

    }

}
