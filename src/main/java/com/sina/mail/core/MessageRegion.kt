/*
 * Describes where messages come from as one of four parcelable variants: a folder by account email
 * and UUID, a folder by type name, a flag constraint, or a contact conversation. Each variant
 * writes its fields in the same order its Parcel constructor reads them back. Because the
 * interface is sealed, callers can match on every case exhaustively.
 */
package com.sina.mail.core

import android.os.Parcel
import android.os.Parcelable

sealed interface MessageRegion : Parcelable {
  
  data class FolderUuid(val email : String, val uuid : String) : MessageRegion {
    
    /**
     * Both strings are required, so a null read throws instead of producing a partial region.
     */
    constructor(parcel : Parcel) : this(parcel.readString()!!, parcel.readString()!!)
    
    override fun describeContents() = 0
    
    override fun writeToParcel(parcel : Parcel, flags : Int) {
      parcel.writeString(email)
      parcel.writeString(uuid)
    }
    
    companion object CREATOR : Parcelable.Creator<FolderUuid> {
      override fun createFromParcel(parcel : Parcel) = FolderUuid(parcel)
      override fun newArray(size : Int) = arrayOfNulls<FolderUuid>(size)
    }
    
  }
  
  data class FolderType(val type : String) : MessageRegion {
    
    constructor(parcel : Parcel) : this(parcel.readString()!!)
    
    override fun describeContents() = 0
    
    override fun writeToParcel(parcel : Parcel, flags : Int) {
      parcel.writeString(type)
    }
    
    companion object CREATOR : Parcelable.Creator<FolderType> {
      override fun createFromParcel(parcel : Parcel) = FolderType(parcel)
      override fun newArray(size : Int) = arrayOfNulls<FolderType>(size)
    }
    
  }
  
  data class Flags(val flags : Int?, val noFlags : Int?) : MessageRegion {
  
    init {
      // At least one mask must be set, so Flags(null, null) throws IllegalArgumentException,
      // including when it is read from a parcel.
      require(flags != null || noFlags != null)
    }
  
    constructor(parcel : Parcel) : this(
      parcel.readValue(Int::class.java.classLoader) as? Int,
      parcel.readValue(Int::class.java.classLoader) as? Int
    )
  
    override fun describeContents() = 0
  
    override fun writeToParcel(parcel : Parcel, flags : Int) {
      // "this." is needed because the flags parameter shadows the property. writeValue keeps a
      // null mask distinct from zero, and the nullable cast on read restores it.
      parcel.writeValue(this.flags)
      parcel.writeValue(noFlags)
    }
    
    companion object CREATOR : Parcelable.Creator<Flags> {
      override fun createFromParcel(parcel : Parcel) = Flags(parcel)
      override fun newArray(size : Int) = arrayOfNulls<Flags>(size)
    }
  
  }
  
  data class Contact(val accountEmail : String, val contactEmail : String, val received : Boolean) : MessageRegion {
    
    constructor(parcel : Parcel) : this(
      parcel.readString()!!, parcel.readString()!!, parcel.readByte() != 0.toByte())
    
    override fun describeContents() = 0
    
    override fun writeToParcel(parcel : Parcel, flags : Int) {
      parcel.writeString(accountEmail)
      parcel.writeString(contactEmail)
      // The received flag is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
      parcel.writeByte(if (received) 1 else 0)
    }
    
    companion object CREATOR : Parcelable.Creator<Contact> {
      override fun createFromParcel(parcel : Parcel) = Contact(parcel)
      override fun newArray(size : Int) = arrayOfNulls<Contact>(size)
    }
    
  }
  
}
