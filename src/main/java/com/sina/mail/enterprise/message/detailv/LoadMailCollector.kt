/*
 * Drives the message detail screen from a stream of load states and keeps the previous state in
 * the shared ref so repeated emissions can be told apart. Running opens the load dialog. Failed
 * closes it and shows an error. The two waiting states render the header and body. AllReady closes
 * the dialog, renders again, sets flag 1 once per uuid, and shows or hides the meeting panel. The
 * ref is updated after every state, including states that no branch handles.
 */
package com.sina.mail.enterprise.message.detailv

import android.view.View
import com.sina.mail.enterprise.icalendar.buildCalStateModel
import com.sina.mail.enterprise.message.vms.MessageViewModel.MessageState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import com.sina.mail.enterprise.icalendar.SMICalStateModel

class LoadMailCollector(
    private val ref: Ref.ObjectRef<MessageState?>,
    private val activity: MessageDetailActivity
): FlowCollector<MessageState> {

    override suspend fun emit(value: MessageState) {

        val lastState = ref.element

        when (value) {
            is MessageState.Running -> {
                val lottieDialog = activity.progressDialog

                // Checking the tag keeps a repeated Running state from opening a second load
                // dialog.
                if (lottieDialog == null || lottieDialog.tag != "LoadMailDialog") {
                    activity.progressDialog = activity.showProgressDialog(true, tag = "LoadMailDialog")
                }
            }

            is MessageState.Failed -> {
                val lottieDialog = activity.progressDialog
                // Only a dialog opened by this collector is closed, so a delete or move dialog
                // with another tag is left alone.
                if (lottieDialog != null && lottieDialog.tag == "LoadMailDialog") {
                    activity.showProgressWithDefaults("LoadMailDialog", false)
                    activity.progressDialog = null
                }
                // No error is shown when the activity has no load key or email.
                activity.messageLoadKey?.email?.let { accountEmail ->
                    activity.showLoadError(accountEmail, value.state.error)
                }
            }

            is MessageState.WaitingDetail -> {
                // A null payload throws here. Missing inline attachments are not checked in this
                // state; that check waits for AllReady.
                value.state.data!!.let {
                    activity.updateMailUi(it)
                    activity.loadMailBody(it, checkMissingInlineAtt = false)
                    activity.mailDetail = it
                }
            }

            is MessageState.WaitingInlineAtt -> {
                value.state.data!!.let {
                    activity.updateMailUi(it)
                    activity.loadMailBody(it, checkMissingInlineAtt = false)
                    activity.mailDetail = it

                }
            }

            is MessageState.AllReady -> {
                val data = value.state.data!!

                activity.progressDialog?.let {
                    if (it.tag == "LoadMailDialog") {
                        activity.showProgressWithDefaults("LoadMailDialog", true)
                        activity.progressDialog = null
                    }
                }

                activity.updateMailUi(data)
                // This is true only for the first AllReady after a different state. For example,
                // with Running, then AllReady, then AllReady, the first AllReady checks and the
                // second skips.
                activity.loadMailBody(data, checkMissingInlineAtt = lastState !is MessageState.AllReady)

                /* Set flag 1 only when this uuid first reaches "AllReady" and the flag is not set yet. */
                if ((lastState !is MessageState.AllReady || lastState.state.data?.uuid != data.uuid) && !data.hasFlag(1)) {
                    activity.messageViewModel.setFlag(
                        1, listOf(data.message), true
                    )
                }

                var calState: SMICalStateModel? = null
                val iCal = data.iCal
                // buildCalStateModel may still return null, and that case also hides the meeting
                // panel.
                if (iCal != null) {
                    calState = buildCalStateModel(iCal, data.account.email)
                }

                if (calState == null) {
                    activity.binding.incMeeting.root.visibility = View.GONE
                } else {
                    MeetingDetailRenderer.renderStatus(
                        activity = activity,
                        amISponsor = calState.isOrganizer,
                        partStat = calState.partStat,
                        root = activity.binding.incMeeting.root,
                        optionsGroup = activity.binding.incMeeting.groupMeetingMsgDetailAction,
                        tvStatus = activity.binding.incMeeting.tvMeetingMsgDetailResult
                    )
                    activity.binding.incMeeting.tvMeetingMsgDetailTime.text = calState.displayTime
                    // iCal cannot be null here, because calState is only built when iCal is
                    // non-null.
                    activity.binding.incMeeting.tvMeetingMsgDetailContent.text = iCal!!.data.description
                }

                activity.mailDetail = data
            }
            else -> {}
        }

        // The state is recorded after handling, so the next emission compares against this one.
        ref.element = value


    }
}
