/*
 * Uploads the attachment-type body parts of a message to the enterprise mail service and returns
 * the upload ids the server assigned. uploadBodyParts drives the whole path: it gathers and
 * filters the parts, checks their total size, converts them to multipart parts, sends them in
 * chunks of at most 20 through the single-file or list endpoint, and verifies that every part got
 * an id before returning. After the empty checks, any failing stage ends in an SMException, so
 * callers never receive a partial id list.
 */
package com.sina.mail.controller.sendmail.uploadatt

import android.support.annotation.WorkerThread
import com.sina.mail.model.dao.GDBodyPart
import com.sina.mail.model.dao.GDMessage
import com.sina.mail.model.dvo.SMException
import com.sina.mail.model.dvo.gson.ENTAttListUpload
import com.sina.mail.util.EnterpriseAPIManager
import com.sina.mail.util.Logger
import okhttp3.MultipartBody

class UploadBodyPart2Mail {

    companion object {
        /**
         * Upper bound on parts per upload request; uploadAttBatches splits larger lists into
         * chunks of this size.
         */
        const val maxSingleRequestAttCount = 20
        /**
         * Compared against the summed fileSize of all attachment parts; the product is
         * 104,857,600, and a total exactly equal to it still passes.
         */
        const val maxAttSize = 50 * 1024 * 1024 * 2 // 附件总大小上限: 100MB
    }

    /**
     * Created on first use, so a message with no attachment parts never builds the converter.
     */
    private val bodyPartAttConvert by lazy { BodyPartConverter() }

    /**
     * 上传 bodyparts 文件的 MultipartBody.Part 到邮件系统
     *
     * @param token
     * @param message
     * @return 上传到邮件系统成功的附件的对应的uploadId，没有需要上传的附件时返回 null
     */
    @WorkerThread
    fun uploadBodyParts(token: String, message: GDMessage): List<String>? {
        // A set, so a part present in both bodyParts and referencedAttachments (equal by its
        // equals) is uploaded and counted only once.
        val allBodyParts = mutableSetOf<GDBodyPart>()
                .apply { addAll(message.bodyParts); addAll(message.referencedAttachments) }
        if (allBodyParts.isEmpty()) {
            Logger.instance().log("UploadBodyPart2Mail", "allBodyParts.isEmpty()")
            // Null, not an empty list, tells the caller there was nothing to upload; the same
            // happens when no part is an attachment.
            return null
        }
        // 仅附件类型的 BodyPart 需要上传
        val needUploadBodyParts = allBodyParts.filter { it.type == "attachmentBodyPart" }
        Logger.instance().log("UploadBodyPart2Mail", " needUploadBodyParts size: ${needUploadBodyParts.size}")
        if (needUploadBodyParts.isEmpty()) return null

        // 附件总大小超限
        val bpLengthValid = isWithinSizeLimit(needUploadBodyParts)
        if (!bpLengthValid) {
            // The size check runs before any conversion or network work, so an oversized message
            // fails without sending anything.
            throw SMException.generateException(1001003)
        }

        // 附件转换为 Multipart 失败
        val multipartList = convertToMultiparts(needUploadBodyParts, message)
        if (multipartList.isEmpty())
            // An empty conversion result is treated as failure, because at least one attachment
            // part exists at this point.
            throw SMException.generateException(1001004)

        val ids = uploadAttBatches(token, multipartList)
        // Parts from failed requests contribute no ids, so any failed chunk makes the id count
        // fall short and verification throws.
        if (!verifyUploadResult(token, ids, multipartList))
            throw SMException.generateException(1001002)

        return ids
    }

    private fun convertToMultiparts(needUploadBodyParts: List<GDBodyPart>, msg: GDMessage) =
            bodyPartAttConvert.convert(needUploadBodyParts, msg.compressImageAttachment)

    /**
     * 上传 bodyParts -> uploadIdList
     */
    @WorkerThread
    private fun uploadAttSingle(token: String, part: MultipartBody.Part): String? {
        Logger.instance().log("UploadBodyPart2Mail", "uploadAttSingle start")
        // execute() blocks until the response arrives, which is why this and the list method must
        // run off the main thread.
        val request = EnterpriseAPIManager.getInstance().service.uploadSingleAttFile(token, part)
        val response = request.execute() // 发送
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null && body.result) {
                // Only an HTTP success whose body has result set yields an id; every other case
                // falls through to the log and null.
                return body.data?.file
            }
        }
        Logger.instance().log("UploadBodyPart2Mail", "uploadAttSingle error")
        return null
    }

    @WorkerThread
    private fun uploadAttListBatch(token: String, partList: List<MultipartBody.Part>): List<String>? {
        Logger.instance().log("UploadBodyPart2Mail", "uploadAttListBatch partList size: ${partList.size}")
        val request = EnterpriseAPIManager.getInstance().service.uploadListAttFile(token, partList)

        val response = request.execute() // 发送
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null && body.result) {
                // If data is not an ENTAttListUpload, the safe cast gives null, which is handled
                // like a failed request.
                return (body.data as? ENTAttListUpload)?.file
            }
        }
        Logger.instance().log("UploadBodyPart2Mail", "uploadAttListBatch error")
        return null
    }

    /**
     * 实际进行上传，主要是根据传入附件数量选择不同 上传接口
     * @return ArrayList<String> 上传成功的附件对应的uploadIds
     */
    private fun uploadAttParts(token: String, partList: List<MultipartBody.Part>): List<String> {
        val uploadIds: ArrayList<String> = ArrayList()
        when (partList.size) {
            // A one-part list goes to the single-file endpoint and any other size to the list
            // endpoint. A null or empty result adds nothing, so a failed call yields an empty list
            // rather than an exception.
            1 -> uploadAttSingle(token, partList[0])?.apply { if (this.isNotEmpty()) uploadIds.add(this) }
            else -> uploadAttListBatch(token, partList)?.apply { if (this.isNotEmpty()) uploadIds.addAll(this) }
        }
        return uploadIds
    }

    /**
     * 传入所有attPart 按每批最多 20 个分批上传，用于附件数量超过 20 个的情况
     * @return ArrayList<String> 上传成功的附件对应的uploadIds
     */
    private fun uploadAttBatches(token: String, allMultipartList: List<MultipartBody.Part>): List<String> {
        Logger.instance().log("UploadBodyPart2Mail", "doUploadAtt allMultipartList size -> ${allMultipartList.size}")
        val allUploadIds: ArrayList<String> = ArrayList()

        // 防止atts 总 size > 20, 做多次批量操作
        val requestTimes = if (allMultipartList.size % maxSingleRequestAttCount == 0) {
            allMultipartList.size / maxSingleRequestAttCount
        } else
            (allMultipartList.size / maxSingleRequestAttCount) + 1

        Logger.instance().log("UploadBodyPart2Mail", "doUploadAtt requestTime -> $requestTimes")

        for (time in 1..requestTimes) {
            // Lists of 20 or fewer take the else branch, where requestTimes is 1 and the whole
            // list goes in one call.
            if (allMultipartList.size > maxSingleRequestAttCount) { // 超 20 个需要进行多次上传
                val groupMultipartList: MutableList<MultipartBody.Part> = mutableListOf()

                // 本批次的下标范围: [(time - 1) * maxSingleRequestAttCount, time * maxSingleRequestAttCount)
                val start = (time - 1) * maxSingleRequestAttCount
                val end = time * maxSingleRequestAttCount

                for (i in start until end) {
                    // 防角标越界
                    if (i < allMultipartList.size) {
                        groupMultipartList.add(allMultipartList[i])
                    }
                }

                val uploadIds = uploadAttParts(token, groupMultipartList)
                if (uploadIds.isNotEmpty()) {
                    allUploadIds.addAll(uploadIds)
                }
            } else {
                val uploadIds = uploadAttParts(token, allMultipartList)
                if (uploadIds.isNotEmpty()) {
                    allUploadIds.addAll(uploadIds)
                }
            }
        }
        return allUploadIds
    }

    /**
     * 上传结果校验：uploadId 数量与附件数量一致，并由 UploadIdChecker 校验 uploadId
     */
    private fun verifyUploadResult(token: String, ids: List<String>, multipartList: List<MultipartBody.Part>): Boolean {
        Logger.instance().log("UploadBodyPart2Mail", "checkUploadIds ids size: ${ids.size}, multipartList size: ${multipartList.size} ")
        if (ids.isEmpty() && multipartList.isEmpty())
            return true
        // Ids carry no index back to their parts, so only the counts are compared; a shortfall
        // means some request failed, and the method throws instead of returning fewer ids.
        if (ids.size != multipartList.size)
            throw SMException.generateException(1001001)

        // Once the counts match, UploadIdChecker, given the same token, decides the final result.
        return UploadIdChecker().check(token, ids)
    }

    private fun isWithinSizeLimit(needUploadBodyParts: List<GDBodyPart>): Boolean {
        val bpLength = needUploadBodyParts.map { it.fileSize }.sum()
        Logger.instance().log("UploadBodyPart2Mail", "checkBodyPartLength: $bpLength")
        return bpLength <= maxAttSize
    }
}
