/*
 * Turns cloud-stored draft attachments into HTML download blocks that are appended to the draft
 * body, leaving only ordinary attachments to be sent as message parts. insertAttachmentDivs sorts
 * the attachments by type and builds one block per cloud attachment inside a single container div.
 * It returns the document together with the local attachments only. Each block's data-file
 * attribute carries the attachment as an AttachmentPojo, first made by toAttachmentPojo and then
 * turned into a string by encodeAttachment.
 */
package com.sina.mail.core.utils

import android.text.TextUtils
import android.util.Base64
import com.google.gson.Gson
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.DateTimeUtils
import com.sina.mail.core.Attachment
import com.sina.mail.core.LocalDraftVDiskAttachment
import com.sina.mail.core.NetHubDraftAttachment
import com.sina.mail.core.NormalDraftAttachment
import org.jsoup.nodes.Document

internal object DraftSendHelper {

    private val gson: Gson by lazy { Gson() }

    /**
     * Gson turns the pojo into JSON, its UTF-8 bytes are Base64 encoded, and NO_WRAP keeps line
     * breaks out of the HTML attribute value.
     */
    private fun encodeAttachment(attPojo: AttachmentPojo): String {
        val json = gson.toJson(attPojo)
        val bytes = json.toByteArray()
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
    /**
     * Gives LocalDraftVDiskAttachment origSrcType 1 with no expiry and NetHubDraftAttachment
     * origSrcType 2 with expireTime formatted as text; any other type throws
     * IllegalArgumentException.
     */
    private fun Attachment.toAttachmentPojo() : AttachmentPojo {
        val origSrcType: Int
        val isWithPickCode: Boolean
        val downloadPwd: String
        val expiryDate: String?
        when(this) {
            is LocalDraftVDiskAttachment -> {
                origSrcType = 1
                isWithPickCode = needPickCode
                downloadPwd = downloadPageUrl
                expiryDate = null
            }
            is NetHubDraftAttachment -> {
                origSrcType = 2
                expiryDate = DateTimeUtils.formatTime(expireTime, null)
                isWithPickCode = needPickCode
                downloadPwd = downloadPageUrl
            }
            else -> throw IllegalArgumentException()
        }
        // Argument order follows the AttachmentPojo constructor, so downloadPageUrl fills
        // downloadPwd and lastModified fills size.
        return AttachmentPojo(
            expiryDate, attUuid, fileName, isWithPickCode, origSrcType, lastModified, mimeType, downloadPwd
        )
    }

    /**
     * Precondition: each attachment is a NormalDraftAttachment, a LocalDraftVDiskAttachment or a
     * NetHubDraftAttachment; any other type throws UnsupportedOperationException before the
     * document is changed.
     */
    fun insertAttachmentDivs(document: Document, attachments: List<Attachment>) : Pair<Document, List<Attachment>> {
        val localAttList = ArrayList<Attachment>()
        val cloudAttList = ArrayList<Attachment>()
        attachments.forEach {
            when(it) {
                is NormalDraftAttachment -> {
                    localAttList.add(it)
                }
                is LocalDraftVDiskAttachment, is NetHubDraftAttachment -> {
                    cloudAttList.add(it)
                }
                else -> throw UnsupportedOperationException()
            }
        }
        // With no cloud attachments, the document and the original list come back unchanged and no
        // container is added.
        if (cloudAttList.isEmpty()) {
            return document to attachments
        }
        var cloudAttDiv = ""
        StringBuilder().apply {
            cloudAttList.forEach {
                when (it) {
                    is LocalDraftVDiskAttachment -> {
                        // The title is the file name followed by lastModified formatted as a size
                        // in parentheses; name and URL are HTML-escaped, and the Base64 data-file
                        // value needs no escaping.
                        append(
                            String.format(
                                """<div style="border-top: 1px solid rgb(199, 199, 199); padding: 10px 0pt 5px 5px;">
    <div style="margin-bottom: 2px;word-wrap:break-word;">
        <span style="font-weight: bold; font-size: 15px; font-family: Times New Roman,Georgia,Serif;">%s</span>
        <span style="margin-left: 15px; font-size: 13px;display:inline-block;word-break:break-all;word-wrap:break-word;">[<a target="_blank" href="%s" data-file="%s">下载</a>]</span>
    </div>
    <div style="font-size: 13px;">
        (来自示例信箱网盘)
    </div>
</div>""",
                                TextUtils.htmlEncode(it.fileName + "(${FileUtil.formatSize(it.lastModified.toDouble())})"),
                                TextUtils.htmlEncode(it.downloadPageUrl),
                                encodeAttachment(it.toAttachmentPojo())
                            )
                        )
                    }
                    is NetHubDraftAttachment -> {
                        // The pojo is built once, so the same formatted expiry fills both the
                        // data-file JSON and the visible text; a null expiry shows as an empty
                        // string.
                        val attPojo = it.toAttachmentPojo()
                        val time = attPojo.expireTime ?: ""
                        append(
                            String.format(
                                """<div style="border-top: 1px solid rgb(199, 199, 199); padding: 10px 0pt 5px 5px;">
    <div style="margin-bottom: 2px;word-wrap:break-word;">
        <span style="font-weight: bold; font-size: 15px; font-family: Times New Roman,Georgia,Serif;">%s</span>
        <span style="margin-left: 15px; font-size: 13px;display:inline-block;word-break:break-all;word-wrap:break-word;">[<a href="%s" data-file="%s">下载</a>]</span>
    </div>
    <div style="font-size: 13px;">
        (来自中转站 有效时间到：%s)
    </div>
</div>""",
                                TextUtils.htmlEncode(it.fileName + "(${FileUtil.formatSize(it.lastModified.toDouble())})"),
                                TextUtils.htmlEncode(it.downloadPageUrl),
                                encodeAttachment(attPojo),
                                TextUtils.htmlEncode(time)
                            )
                        )
                    }
                }
            }
        }.apply {
            // All blocks, joined in list order, go inside one att_container div.
            cloudAttDiv = String.format(
                """<div id="att_container" style="border: 1px solid rgb(217, 193, 119);box-sizing: border-box;  margin-top: 20px;">
    <div style="border-bottom: 1px solid rgb(217, 193, 119); background-color: rgb(237, 242, 238); line-height: 25px; padding: 5px 0pt 0pt 10px;">
        <img />
        <span style="font-weight: bold; font-size: 15px;">从示例信箱发来的附件</span>
    </div>
    %s
</div>""", toString()
            )
        }
        SMLog.defaultLog.debugWithTag("buildCloudAttDiv_result", cloudAttDiv)
        // The body is changed in place, so the returned document is the same object that was
        // passed in.
        document.body().append(cloudAttDiv)
        // Only local attachments are returned, because the cloud ones now appear as links in the
        // body.
        return document to localAttList
    }

}

/**
 * What the data-file attribute of a cloud attachment block carries (as Base64 JSON).
 */
internal data class AttachmentPojo(
    val expireTime: String?,
    val id: String,
    val name: String,
    val withPickCode: Boolean,
    val origSrcType: Int,
    val size: Long,
    val mimeType: String,
    val downloadPwd: String
)
