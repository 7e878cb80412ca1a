/*
 * Sends the chosen participation status for a calendar invite, showing progress while waiting. It
 * then reports the outcome and shows the error message on failure.
 */
package com.sina.mail.enterprise.message.detailv

import com.sina.mail.core.SmiCalendarInvite

internal suspend fun MessageDetailActivity.replyMeeting(
     iCal: SmiCalendarInvite, partStat: String
 ) {
     showProgressDialog(false)
     val result = calendarViewModel.value.replyMeeting(iCal.uuid, partStat)

     showProgressWithDefaults(
         result = result.isSuccess
     )

     if(result.isFailure) {
         showToast(result.exceptionOrNull()?.message)
     }
 }
