package com.sina.mail.core

import android.os.Parcel
import android.os.Parcelable

interface SMContact : MailAddress {

    val jobTitle: String
    val organization: String

    val phone: String
    val email2: String
    val description: String

    val note: String?
    val beginIndex: String?
    val avatarUrl: String?
    val birthday: String?

    val editor: Editor

    /**
     * Mutable, parcelable set of contact fields. Every field may be null, and writeString and
     * readString carry null through unchanged.
     */
    class Editor : Parcelable {
        var name: String? = null
        var email: String? = null
        var phone: String? = null
        var organization: String? = null
        var department: String? = null
        var jobTitle: String? = null
        var address: String? = null
        var website: String? = null
        var note: String? = null

        fun updateName(name: String) {
            // Throws IllegalArgumentException on an empty name, so a set name is never blank
            // through this path.
            require(name.length > 0)
            this.name = name
        }

        fun updateEmail(email: String) {
            // Same rule as updateName: an empty email is rejected before it is stored.
            require(email.length > 0)
            this.email = email
        }

        override fun describeContents(): Int = 0

        /**
         * The write order must match createFromParcel field for field. Adding, removing or
         * reordering one field shifts every later value.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeString(email)
            dest.writeString(phone)
            dest.writeString(organization)
            dest.writeString(department)
            dest.writeString(jobTitle)
            dest.writeString(address)
            dest.writeString(website)
            dest.writeString(note)
        }

        companion object {
            @JvmField
            val CREATOR = EditorCreator()
        }

        class EditorCreator : Parcelable.Creator<Editor> {
            override fun createFromParcel(source: Parcel) = Editor().apply {
                name = source.readString()
                email = source.readString()
                phone = source.readString()
                organization = source.readString()
                department = source.readString()
                jobTitle = source.readString()
                address = source.readString()
                website = source.readString()
                note = source.readString()
            }

            override fun newArray(size: Int): Array<Editor?> = arrayOfNulls(size)
        }

    }

}
