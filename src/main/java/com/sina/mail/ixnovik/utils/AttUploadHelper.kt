/*
 * Uploads attachments to the cloud in batches of twenty and submits the resulting cloud file
 * names. upload turns each attachment into a multipart part and splits the parts into chunks of
 * twenty. Each chunk goes to doUploadFile, which picks the single-file or multi-file endpoint by
 * chunk size. The returned names are joined with commas and sent with the given tag through
 * entApi.downloadAttachment before being returned.
 */
package com.sina.mail.ixnovik.utils

import app.mail.network.RequestTag.UrlTag
import com.sina.mail.core.ApiJsonException
import com.sina.mail.core.Attachment
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.ixnovik.rest.ENTApiManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.net.URLEncoder

class AttUploadHelper {

    /*****
     *方法功能：附件上传到云端（上传接口单次上传上限为20个文件），返回云端文件名的列表
     */
    suspend fun doUploadFile(accessToken: String, files: List<MultipartBody.Part>): List<String> {
        // A chunk of exactly one part uses the single-file endpoint. A missing file name in either
        // response throws ApiJsonException.
        if (files.size == 1) {
            //使用单文件上传接口
            val rep=ENTApiManager.entUploadApi.uploadAttachment(accessToken, files[0])
            val info=rep.data.file ?: throw ApiJsonException()
            return listOf(info)
        }

        //使用复数文件上传接口
        val rep=ENTApiManager.entUploadApi.uploadAttachments(accessToken, files)
        return rep.data.files ?: throw ApiJsonException()
    }

    /*****
     * 方法功能：附件分批上传至云端，并提交上传结果
     * @param[acc] 当前用户账户
     * @param[urlTag] 提交上传结果时使用的标记
     * @param[attachments] 附件列表
     * @return [String]拼接的云端文件名（多个用','分割），附件列表为空时返回null
     */
    suspend fun upload(acc: ENTAccount, urlTag: UrlTag, attachments: List<Attachment>): String? {
        // Empty input returns null before any request is made.
        if (attachments.isEmpty()) return null

        //文件列表
        val parts = ArrayList<MultipartBody.Part>(attachments.size)

        //获取上传的附件
        for ((i, att) in attachments.withIndex()) {
            val file = att.file

            // 每批最多20个文件，批内第一个字段名为attfile，其后依次为attfile1、attfile2…
            val continued = i % 20
            // Example: index 21 gives 21 % 20 = 1, so the 22nd attachment is attfile1, the second
            // field of the second batch.
            val fieldName = "attfile" + if (continued == 0) "" else continued

            val rBody = file.asRequestBody(att.mimeType.toMediaTypeOrNull())
            val rFileName = URLEncoder.encode(file.name, "UTF-8")

            val part = MultipartBody.Part.createFormData(fieldName, rFileName, rBody)
            parts.add(part)
        }

        //分批次上传
        val cloudFileNames = parts
            .chunked(20)
            .map { part -> doUploadFile(acc.accessToken, part) }
            .map { fileNames -> fileNames.joinToString(",") /* 每个文件名以','分开 */ }
            .fold("") { acc, name -> if (acc.isEmpty()) name else "$acc,$name" }  /* 每组文件名以','分开 */


        // Batches run one after another, so a failure in any batch throws before the names are
        // submitted here.
        ENTApiManager.entApi.downloadAttachment(acc.accessToken, urlTag, cloudFileNames)

        return cloudFileNames
    }

}
