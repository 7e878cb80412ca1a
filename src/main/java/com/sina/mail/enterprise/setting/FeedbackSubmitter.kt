/*
 * Sends user feedback, with optional screenshots and the app's log directory, to the feedback API.
 * submit stages each upload under filesDir/fb_cache and builds multipart parts for the images and
 * the log archive. It signs the text fields with HMAC-SHA1 and picks a plain call when there are
 * no parts or a multipart call otherwise. The cache directory is removed in finally, after
 * fmRequest returns or anything throws, so staged files do not remain between submissions.
 */
package com.sina.mail.enterprise.setting

import ch.qos.logback.classic.spi.b_2
import com.sina.mail.core.utils.DigestUtil
import com.sina.mail.core.utils.FileUtil
import com.sina.mail.core.utils.RsaCipherUtil
import com.sina.mail.ixnovik.rest.ENTApiManager
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.rest.AppApiManager
import com.sina.mail.enterprise.util.ImageFileUtils
import net.lingala.zip4j.model.enums.CompressionLevel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.ByteString.Companion.encode
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.UUID

/**
 * 提交反馈
 * 图片的处理：
 *   * 图片大小不超过 200K 的直接拷贝到 cache 文件夹上传
 *   * 图片大小超过 200K 的先压缩，压缩后仍超过 1M 的删除后重新压缩
 * 日志的处理：
 *   * 删除日志目录中 sinamail*.log 以外的文件
 *   * 以随机 ID 为密码将日志目录压缩为 log.zip 上传，ID 加密后附在反馈内容中
 */
object FeedbackSubmitter {
    @JvmStatic
    fun submit(
        email: String,
        images: List<String>,
        content: String,
        upLoadLog: Boolean ) {
        val cacheDir = File(ENTApp.getInstance().filesDir, "fb_cache")
        if(!cacheDir.exists()) cacheDir.mkdirs()

        try{
            val imageFiles = mutableListOf<MultipartBody.Part>() // 图片消息体
            // Each image is staged as <millis>_<index>.jpg. The index keeps names distinct when
            // two iterations fall in the same millisecond, and parts are named pic1, pic2 and so
            // on from index+1.
            images.forEachIndexed { index, path ->
                val tf = File(cacheDir, System.currentTimeMillis().toString()+"_$index.jpg")
                if(tf.exists()) tf.delete()

                val sf = File(path)
                // Sources over 200 KiB (204800 bytes) are compressed. If the result still exceeds
                // 1 MiB (1048576 bytes), it is deleted and rebuilt with downscaleImage from the
                // original path. Smaller sources are copied unchanged.
                if(sf.length() > 200*1024){
                    ImageFileUtils.compressImageFile(path,tf.absolutePath)
                    if(tf.length() > 1024*1024){
                        tf.delete()
                        ImageFileUtils.downscaleImage(path,tf.absolutePath)
                    }
                    val imgRB = tf.asRequestBody("image/jpg".toMediaTypeOrNull())
                    imageFiles.add(MultipartBody.Part.createFormData("pic${index+1}",tf.name,imgRB))
                }else{
                    FileUtil.copyFile(sf, tf, false)

                    val imgRB = tf.asRequestBody("image/jpg".toMediaTypeOrNull())
                    imageFiles.add(MultipartBody.Part.createFormData("pic${index+1}",tf.name,imgRB))
                }
            }

            val item = "用户反馈"
            // idContent starts as the user's text and gains the encrypted file ID line only when
            // logs are uploaded. The same string is both sent and signed.
            var idContent = content
            // 日志文件
            if(upLoadLog){
                val zipFile = File(cacheDir,"log.zip")
                if(zipFile.exists()) zipFile.delete()

                // 创建随机的密码
                val randomID = UUID.randomUUID()
                val dst = RsaCipherUtil.loadPublicKey()
                val idStr = randomID.toString()
                val encryptID = dst?.let { RsaCipherUtil.encryptWithPublicKey(it, idStr) }
                idContent = "$content\n<br>文件ID：$encryptID"

                // Every entry in the log directory not named sinamail*.log is deleted from disk,
                // not just left out of the upload. If listFiles returns null, this step is
                // skipped.
                ENTApp.getInstance().logDir.listFiles()?.forEach {
                    val name = it.name
                    if( !name.startsWith("sinamail") || !name.endsWith(".log") ){
                        it.deleteRecursively()
                    }
                }

                // The plain UUID string is passed here, while only its RSA-encrypted form goes
                // into the feedback text.
                b_2.V(ENTApp.getInstance().logDir.absolutePath, zipFile.absolutePath,idStr,CompressionLevel.NORMAL)

                val zipRB = zipFile.asRequestBody("application/zip".toMediaTypeOrNull())
                // The zip shares the parts list with the images, so a submission with logs and no
                // images still takes the multipart path.
                imageFiles.add(MultipartBody.Part.createFormData("zip1",zipFile.name,zipRB))
            }

            // 签名
            val secret = "YOUR_APP_SECRET"
            val appid = "YOUR_APP_ID"
            // The signed string joins appid, email, item, idContent and the number of image paths
            // with no separators. The log zip does not change that count.
            val signOriginStr = "$appid$email$item$idContent${images.size}"
            val algorithm = DigestUtil.HmacAlgorithm.HMACSHA1
            val charset = StandardCharsets.UTF_8
            val sign = when (algorithm) {
                DigestUtil.HmacAlgorithm.HMACSHA1 ->
                    signOriginStr.encode(charset).hmacSha1(secret.encode(charset)).hex()
                else -> throw NoWhenBranchMatchedException()
            }

            val call = if(imageFiles.size == 0){
                AppApiManager.appFMApi.submitFeedback(
                    item, idContent, sign, email)
            }else{
                AppApiManager.appFMUploadApi.upload(
                    item.toRequestBody(), idContent.toRequestBody(),
                    sign.toRequestBody(), email.toRequestBody(),imageFiles)
            }
            ENTApiManager.fmRequest(call)

        }finally {
            cacheDir.deleteRecursively()
        }
    }

}
