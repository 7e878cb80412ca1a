package com.sina.mail.enterprise.compose

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.sina.mail.common.entity.MediaFile
import com.sina.mail.common.log.SMLog

class MessageComposeHelper(
    val activity: MessageComposeActivity,
) {
    fun doPickMedia(draftUuid: String, medias: Collection<MediaFile>, isCompress: Boolean){
        val model = ViewModelProvider(activity).get(MessageComposeViewModel::class.java)
        // The loop suspends while the lifecycle is below CREATED.
        activity.lifecycleScope.launchWhenCreated {
            for (media in medias) {
                try {
                    // Sizes of zero or less get a toast and are skipped; the others still go
                    // ahead.
                    if (media.size <= 0) {
                        activity.showToast("无法发送空文件，请重新选择")
                        continue
                    }
                    val draftAtt = model.appendAttFromMediaFile(draftUuid, media, isCompress)

                    activity.refreshAttCardLayout()
                    MessageComposeViewModel.copyAttachmentRef(draftAtt)

                }catch (e : Throwable){
                    // A failure on one media is logged and toasted; the loop goes on to the next.
                    SMLog.defaultLog.errorWithTagAndThrowable("compose","doPickMedia -> error",e)
                    activity.showToast("文件异常，请重新选择")
                }
            }
        }
    }
}
