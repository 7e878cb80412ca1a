package com.sina.mail.enterprise.message.detailv

import android.view.View
import com.sina.mail.base.dialog.LottieProgressDialog
import com.sina.mail.enterprise.icalendar.buildCalStateModel
import com.sina.mail.enterprise.message.vms.MessageViewModel.MessageState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import app.player.MediaPlayerControl
import com.sina.mail.enterprise.icalendar.SMICalStateModel
import util.toSingletonList

class LoadMailCollector(
    private val ref: Ref.ObjectRef<MessageState?>,
    private val activity: MessageDetailActivity
): FlowCollector<MessageState> {

    override suspend fun emit(value: MessageState) {

        val lastState = ref.element

        when (value) {
            is MessageState.Running -> {
                var lottieDialog = activity.progressDialog

                if (lottieDialog == null || lottieDialog.tag != "LoadMailDialog") {
                    val factory = activity.dialogHelper.get(LottieProgressDialog.Factory::class.java)
                    val builder = LottieProgressDialog.Builder("LoadMailDialog").apply {
                        type = 1
                    }
                    lottieDialog = factory.show(activity, builder)
                    activity.progressDialog = lottieDialog
                }

                val progress = value.work.progress
                val progressOfF = progress.current.toFloat() / progress.total
                activity.run {
                    if (lottieDialog.dialog?.isShowing == true) {
                        lottieDialog.helper?.run {
                            (this as? MediaPlayerControl)?.setProgress(progressOfF)
                        }
                        lottieDialog.refreshTips()
                    }
                }
            }

            is MessageState.Failed -> {
                val lottieDialog = activity.progressDialog
                if (lottieDialog != null && lottieDialog.tag == "LoadMailDialog") {
                    lottieDialog.applyResult(success = false)
                    activity.progressDialog = null
                }
                activity.messageLoadKey?.email?.let { accountEmail ->
                    activity.showLoadError(accountEmail, value.work.error)
                }
            }

            is MessageState.WaitingDetail -> {
                value.work.data.let {
                    activity.updateMailUi(it)
                    activity.loadMailBody(it, checkMissingInlineAtt = false)
                    activity.mailDetail = it
                }
            }

            is MessageState.WaitingInlineAtt -> {
                value.work.data.let {
                    activity.updateMailUi(it)
                    activity.loadMailBody(it, checkMissingInlineAtt = false)
                    activity.mailDetail = it

                }
            }

            is MessageState.AllReady -> {
                val data = value.work.data

                activity.progressDialog?.let {
                    if (it.tag == "LoadMailDialog") {
                        it.applyResult(success = true)
                        activity.progressDialog = null
                    }
                }

                activity.updateMailUi(data)
                activity.loadMailBody(data, checkMissingInlineAtt = lastState !is MessageState.AllReady)

                /* Set flag 1 only when this uuid first reaches "AllReady" and the flag is not set yet. */
                if ((lastState !is MessageState.AllReady || lastState.work.data.uuid != data.uuid) && !data.hasFlag(1)) {
                    activity.messageViewModel.setFlag(
                        1, data.message.toSingletonList(), true
                    )
                }

                var calState: SMICalStateModel? = null
                val iCal = data.iCal
                if (iCal != null) {
                    val userAddress = data.addressBundle.primaryAddress()?.email
                    calState = iCal.buildCalStateModel(userAddress)
                }

                if (calState == null) {
                    activity.binding.incMeeting.root.visibility = View.GONE
                } else {
                    MeetingDetailRenderer().render(
                        activity = activity,
                        isOrganizer = calState.isOrganizer,
                        partStat = calState.partStat,
                        rootView = activity.binding.incMeeting.root,
                        groupMeetingMsgDetailAction = activity.binding.incMeeting.groupMeetingMsgDetailAction,
                        tvMeetingMsgDetailResult = activity.binding.incMeeting.tvMeetingMsgDetailResult
                    )
                    activity.binding.incMeeting.tvMeetingMsgDetailTime.text = calState.displayTime
                    activity.binding.incMeeting.tvMeetingMsgDetailContent.text = iCal!!.data.content
                }

                activity.mailDetail = data
            }
        }

        ref.element = value


    }
}
