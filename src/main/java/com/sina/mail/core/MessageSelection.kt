/*
 * Pairs a message region with flag and keyword filters, and applies the filters to an in-memory
 * task list. The region itself is not consulted by filterMessages. The three parts are parcelled
 * in field order.
 */
package com.sina.mail.core

import android.os.Parcel
import android.os.Parcelable

data class MessageSelection(
  val region : MessageRegion,
  val flagFilter : FlagFilter,
  val msgFilter : MessageFilter,
) : Parcelable {
  
  constructor(parcel : Parcel) : this(
    parcel.readParcelable<MessageRegion>(MessageRegion::class.java.classLoader)!!,
    parcel.readParcelable<FlagFilter>(FlagFilter::class.java.classLoader)!!,
    parcel.readParcelable<MessageFilter>(MessageFilter::class.java.classLoader)!!,
  )
  
  fun filterMessages(messages: List<TransferTask>): List<TransferTask> {
    val flags = flagFilter.flags
    val noFlags = flagFilter.noFlags
    
    // 如果没有过滤条件，直接返回所有条目
    if (flags == null && noFlags == null && msgFilter.hasNoKeywords()) {
      return messages
    }
    
    return messages.filter { message ->
      // 标识匹配
      (flags?.let { message.hasFlags(it) } ?: true) &&
        (noFlags?.let { !message.hasFlags(it) } ?: true) &&
        // 搜索匹配
        (msgFilter.hasNoKeywords() || msgFilter.matches(message))
    }
    
  }
  
  override fun describeContents() = 0
  
  override fun writeToParcel(parcel : Parcel, flags : Int) {
    parcel.writeParcelable(region, flags)
    parcel.writeParcelable(flagFilter, flags)
    parcel.writeParcelable(msgFilter, flags)
  }
  
  companion object CREATOR : Parcelable.Creator<MessageSelection> {
    
    val INBOX = MessageSelection(MessageRegion.FolderType("inbox"), FlagFilter.EMPTY, MessageFilter.EMPTY)
    val FLAGGED = MessageSelection(MessageRegion.Flags(2, null), FlagFilter.EMPTY, MessageFilter.EMPTY)
    
    override fun createFromParcel(parcel : Parcel) = MessageSelection(parcel)
    
    override fun newArray(size : Int) = arrayOfNulls<MessageSelection?>(size)
    
  }
  
}
