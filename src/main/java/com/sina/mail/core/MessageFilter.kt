/*
 * Decides whether a transfer task matches a search. Only the first keyword is used, and it is
 * checked against the display name, the message ID and every address field. An optional address
 * set is also checked, by exact lowercase email. An empty or absent keyword list matches
 * everything. Both lists are parcelled in a fixed order, and instances compare by list contents.
 */
package com.sina.mail.core

import android.os.Parcel
import android.os.Parcelable

class MessageFilter(
  val keywords : List<String>?,
  val lowercaseAddresses : List<String>?
) : Parcelable {

  constructor() : this(null, null)
  
  constructor(parcel: Parcel) : this(parcel.createStringArrayList(), parcel.createStringArrayList())
  
  fun matches(message : TransferTask) : Boolean {
    if (hasNoKeywords()) {
      return true
    }
    
    val keywords = keywords ?: return false
    
    // 仅支持一个关键词
    val keyword = keywords.firstOrNull() ?: return false
    // If the first keyword is empty, nothing matches, even when later keywords are non-empty.
    if (keyword.isEmpty()) {
      return false
    }
    
    if (message.displayName.contains(keyword, ignoreCase = true)
      || message.messageId.contains(keyword, ignoreCase = true)) {
      return true
    }
  
    // 地址匹配
    val content = message.content
    
    // 预先计算地址的小写形式
    val lowercaseAddresses = lowercaseAddresses?.mapTo(hashSetOf()) { it.lowercase() }
    
    if (content.from.any { matchesAddress(it, keywords, lowercaseAddresses) }
      || content.to.any { matchesAddress(it, keywords, lowercaseAddresses) }
      || content.cc.any { matchesAddress(it, keywords, lowercaseAddresses) }
      || content.bcc.any {matchesAddress(it, keywords, lowercaseAddresses) }
      || content.sender?.let { matchesAddress(it, keywords, lowercaseAddresses) } == true) {
      return true
    }
    
    return false
  }
  
  fun hasNoKeywords() = keywords.isNullOrEmpty()
  
  companion object CREATOR : Parcelable.Creator<MessageFilter> {
  
    private fun matchesAddress(
      address : SMAddress,
      keywords : List<String>,
      lowercaseAddresses : Set<String>?
    ) : Boolean {
      val keyword = keywords.firstOrNull() ?: return false
      
      if (keyword.isEmpty()) {
        return false
      }
  
      // Set membership needs an exact email match after lowercasing. The keyword check is a
      // substring test and also covers the display name.
      return (lowercaseAddresses?.contains(address.email.lowercase()) == true)
        || address.email.contains(keyword, ignoreCase = true)
        || address.name.contains(keyword, ignoreCase = true)
    }
  
    val EMPTY = MessageFilter(null, null)
  
    override fun createFromParcel(parcel : Parcel) = MessageFilter(parcel)
  
    override fun newArray(size : Int) = arrayOfNulls<MessageFilter?>(size)
  
  }
  
  override fun describeContents() = 0
  
  override fun equals(other : Any?) : Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    
    other as MessageFilter
    
    if (keywords != other.keywords) return false
    if (lowercaseAddresses != other.lowercaseAddresses) return false
    
    return true
  }
  
  override fun hashCode() : Int {
    var result = keywords?.hashCode() ?: 0
    result = 31 * result + (lowercaseAddresses?.hashCode() ?: 0)
    return result
  }
  
  /**
   * The write order must match the read order in the Parcel constructor: keywords first, then
   * addresses.
   */
  override fun writeToParcel(parcel : Parcel, flags : Int) {
    parcel.writeStringList(keywords)
    parcel.writeStringList(lowercaseAddresses)
  }
}
