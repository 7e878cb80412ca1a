package ch.qos.logback.classic.spi

import android.content.Intent
import android.content.pm.PackageManager
import android.webkit.MimeTypeMap
import com.sina.push.spns.error.PushMessageException
import com.sina.push.spns.response.ACTS
import com.sina.push.spns.response.MPS
import com.sina.push.spns.response.PushDataPacket
import org.json.JSONException
import org.json.JSONObject
import com.sina.mail.lib.permission.PermissionActivity
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.EncryptionMethod
import java.io.File

/**
 * The app's file helpers (own code under a shrunk name in a library package).
 */
object b_2 {

    /**
     * Decodes a push message's data (a JSON object) into the packet the push service and its
     * clients read: appId holds the message id (the duplicate check's key), msgType the app id the
     * push is for, msgId the payload the app gets ("data"), messageInfo what the service shows
     * itself and extras the flags ("handle_by_app").
     */
    @JvmStatic
    @Throws(PushMessageException::class)
    fun a(msgId: String, msgData: String): PushDataPacket = try {
        val json = JSONObject(msgData)
        PushDataPacket().apply {
            appId = msgId
            msgType = json.optInt("appid")
            this.msgId = json.optString("data", null)
            extras.putString("handle_by_app", json.optString("handle_by_app", null))
            messageInfo = MPS().apply {
                type = json.optInt("type")
                title = json.optString("title", null)
                subtitle = json.optString("subtitle", null)
                url = json.optString("url", null)
                iconUrl = json.optString("iconUrl", null)
                sound = json.optString("sound", null)
                extraData = json.optString("extraData", null)
                group = json.optString("group", null)
                deepLink = json.optString("deepLink", null)
            }
            val acts = json.optJSONArray("acts")
            for (i in 0 until (acts?.length() ?: 0)) {
                val act = acts!!.getJSONObject(i)
                actions.add(ACTS().apply {
                    name = act.optString("name")
                    val args = act.optJSONArray("args")
                    for (j in 0 until (args?.length() ?: 0)) actionList.add(args!!.getString(j))
                })
            }
        }
    } catch (e: JSONException) {
        throw PushMessageException(e.message)
    }

    /**
     * The MIME type of a file name or path, from its extension; "application/octet-stream" when
     * the extension is missing or unknown.
     */
    @JvmStatic
    fun C(path: String): String {
        val ext = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "application/octet-stream"
    }

    /** Whether the MIME type is an image's. */
    @JvmStatic
    fun x(mimeType: String?): Boolean = isImageMimeType(mimeType)

    /** Whether the MIME type is a video's. */
    @JvmStatic
    fun y(mimeType: String?): Boolean = isVideoMimeType(mimeType)

    /** The file extension of a MIME type, without the dot; "" when unknown. */
    @JvmStatic
    fun E(mimeType: String): String = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: ""

    /**
     * PermissionActivity's result: each requested permission with whether it was granted.
     */
    @JvmStatic
    fun p(intent: Intent?): Map<String, Boolean> {
        val permissions = intent?.getStringArrayExtra(PermissionActivity.EXTRA_PERMISSIONS) ?: return emptyMap()
        val results = intent.getIntArrayExtra(PermissionActivity.EXTRA_PERMISSION_GRANT_RESULTS) ?: return emptyMap()
        return permissions.indices.associate { permissions[it] to (results.getOrNull(it) == PackageManager.PERMISSION_GRANTED) }
    }

    /**
     * Zips the folder dir into zipPath, encrypted with password (AES), at the given level.
     */
    @JvmStatic
    fun V(dir: String, zipPath: String, password: String, level: CompressionLevel) {
        val params = ZipParameters().apply {
            compressionLevel = level
            isEncryptFiles = true
            encryptionMethod = EncryptionMethod.AES
        }
        ZipFile(zipPath, password.toCharArray()).addFolder(File(dir), params)
    }
}
