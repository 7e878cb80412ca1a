package com.sina.mail.enterprise.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.content.FileProvider
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.R
import java.io.File

object FileOpenUtil {

    fun openFile(context: Context, absolutePath: String, mMimeType: String?) {
        try {
            val mimeType = if (mMimeType.isNullOrEmpty() || mMimeType == "application/octet-stream") {
                b_2.C(absolutePath)
            } else {
                mMimeType
            }.let {
                if (it == "application/octet-stream") "*/*" else it
            }
            val file = File(absolutePath)
            val fileUri = FileProvider.getUriForFile(context, ENTApp.getInstance().getFileProviderAuthority(), file)
            val intent = Intent(Intent.ACTION_VIEW)
                .apply {
                    addCategory(Intent.CATEGORY_DEFAULT)
                    // NEW_TASK lets a non-activity context start the chooser.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    setDataAndType(fileUri, mimeType)
                }
            val resInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (resInfoList.isEmpty()) {
                Toast.makeText(context, R.string.cant_open_file, Toast.LENGTH_LONG).show()
                return
            }
            // Explicit grants cover every resolved package, whichever one the user picks from the
            // chooser.
            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                context.grantUriPermission(
                    packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }

            val chooserIntent = Intent.createChooser(intent, context.getString(R.string.open_other_app_file))
            context.startActivity(chooserIntent)
        } catch (e: Exception) {
            // Any exception, such as a path outside the FileProvider's configured roots, ends in a
            // short toast.
            Toast.makeText(
                context, context.getString(R.string.cant_open_file), Toast.LENGTH_SHORT
            ).show()
        }
    }
}
