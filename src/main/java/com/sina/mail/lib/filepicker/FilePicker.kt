/*
 * Starts the camera, the system document picker or an in-app gallery picker, and delivers the
 * results as file paths or MediaFile values through the public callbacks. Camera and document
 * picks run under request codes 11 and 12, so the host must forward its activity results to
 * onResult on this same instance, which keeps the camera temp file between the two calls. Gallery
 * picks reach MediaPickListener instead. Failures go to onError as 1 (no temp directory), 2 (no
 * app for the intent) or 3 (no usable result).
 */
package com.sina.mail.lib.filepicker

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.core.database.getIntOrNull
import androidx.core.database.getLongOrNull
import androidx.core.database.getStringOrNull
import ch.qos.logback.classic.spi.b_2
import com.sina.mail.common.entity.MediaFile
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.widget.imagepicker.SMGalleryPickerPresenter
import com.ypx.imagepicker.activity.multi.MultiImagePickerActivity
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.presenter.IPickerPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import picker.PickerConfigHolder
import java.io.File
import java.lang.ref.WeakReference

/**
 * 在Activity/Fragment中创建 FilePicker 并设置事件处理回调.
 *
 *       onResult(requestCode: Int, resultCode: Int, intent: Intent?)
 *
 */
class FilePicker(
    activity: ENTBaseActivity,
    presenter: SMGalleryPickerPresenter,
    private val fileProviderAuthor: String,
    private val tempDir: File?,
) {

    /**
     * Held weakly so the picker does not keep the activity alive; each entry point returns
     * silently once it is gone.
     */
    internal val activityRef = WeakReference<Activity>(activity)
    /**
     * Set by openCamera and read by onResult under request 11; a new capture replaces it.
     */
    private var tempFile: File? = null

    /**
     * Receives absolute paths, such as the captured camera photo or the crop paths from
     * CropPathListener.
     */
    var onPathsPicked: ((List<String>) -> Unit)? = null

    /**
     * Receives document and gallery picks; the flag is true when the gallery user asked for
     * originals, and it is false for documents.
     */
    var onMediaPicked: ((List<MediaFile>, isOriginal: Boolean) -> Unit)? = null

    var onError: ((code: Int) -> Unit)? = null

    var onCancel: (() -> Unit)? = null

    val presenter: IPickerPresenter = presenter


    fun openCamera() {
        val activity = activityRef.get() ?: return
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(activity.packageManager) == null) {
            // 2: no app can handle the capture intent
            onError?.invoke(2)
            return
        }

        tempDir ?: run {
            // 1: no temp directory
            onError?.invoke(1)
            return
        }

        if (activity.isFinishing) return
        // The name comes from the current time in milliseconds; a leftover file with that name is
        // deleted so that the existence check in onResult reflects only this capture.
        val fileName = "${System.currentTimeMillis()}.jpg"
        if(!tempDir.exists()) tempDir.mkdirs()
        val tempFile = File(tempDir, fileName)
        if (tempFile.exists()) tempFile.delete()
        this.tempFile = tempFile
        // Below Android N a plain file URI is passed; from N on the file is shared through
        // FileProvider, so fileProviderAuthor must name a provider whose paths cover tempDir.
        val uri: Uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri.fromFile(tempFile)
        } else {
            FileProvider.getUriForFile(activity, fileProviderAuthor, tempFile)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        activity.startActivityForResult(intent, 11)
    }

    /**
     * Opens the system document picker for one file of any type. onResult reads it under request
     * 12.
     */
    fun pickFiles() {
        val activity = activityRef.get() ?: return
        if (activity.isFinishing) return
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        if (intent.resolveActivity(activity.packageManager) == null) {
            onError?.invoke(2)
            return
        }
        activity.startActivityForResult(intent, 12)
    }

    /**
     * Deletes everything inside tempDir on a background coroutine, including any photo whose path
     * was already delivered, so call it only once those files are no longer needed.
     */
    fun cleanTempFile() {
        GlobalScope.launch {
            tempDir?.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    fun onResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Cancellation is reported for every request code, while a successful result with a code
        // other than 11 or 12 is ignored.
        if (resultCode != Activity.RESULT_OK) {
            onCancel?.invoke()
            return
        }

        val activity = activityRef.get() ?: return
        val paths = mutableListOf<String>()
        when (requestCode) {
            11 -> {
                // 获取单张选择结果.
                val file = this.tempFile
                if (file == null || !file.exists()) {
                    // 3: no result data
                    onError?.invoke(3)
                    return
                }
                paths.add(file.absolutePath)
                if (activity.isFinishing) return
                if (paths.isEmpty()) {
                    onError?.invoke(3)
                    return
                }
                onPathsPicked?.invoke(paths)
             }

            12 -> {
                val uri = intent?.data ?: return
                // The content query runs on the IO dispatcher and the outcome is posted back on
                // Main, where the finishing check is repeated.
                GlobalScope.launch(Dispatchers.IO) {
                    var fileItem: MediaFile? = null
                    activity.contentResolver.query(
                        uri,
                        MediaFile.fileQueryProjection.value,
                        null, null, null)?.use {
                        val displayNameIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                        val sizeIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
                        val dateIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)
                        val mimeTypeIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
                        val durationIndex = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION)
                        // Any failure inside this block, including the size check below, becomes a
                        // null item and therefore error 3.
                        fileItem = try {
                            if (!it.moveToFirst()) return@use null
                            var name = it.getStringOrNull(displayNameIndex) ?: ""
                            var mimeType = it.getStringOrNull(mimeTypeIndex) ?: ""
                            // Only absent values are filled in: with a MIME type but no name, the
                            // name becomes the current milliseconds plus b_2.E of the type; when
                            // both are present nothing changes.
                            if (mimeType.isEmpty() && name.isNotEmpty()) {
                                // 如果缺失文件类型则根据文件名推断.
                                mimeType = b_2.C(name)
                            } else if (mimeType.isNotEmpty() && name.isEmpty()) {
                                // 如果缺失文件名则根据文件类型推断.
                                name = "${System.currentTimeMillis()}.${b_2.E(mimeType)}"
                            } else if (mimeType.isEmpty() && name.isEmpty()) {
                                // With neither value known, the item is treated as generic binary
                                // data with a bare timestamp as its name.
                                mimeType = "application/octet-stream"
                                name = "${System.currentTimeMillis()}"
                            }

                            val size = it.getLongOrNull(sizeIndex)
                            // A null or zero size rejects the document, so an empty file is
                            // reported as error 3.
                            if(size == null || size <= 0)
                                throw IllegalStateException("wrong size $size")
                            val date = it.getLongOrNull(dateIndex) ?: 0L
                            // b_2.x and then b_2.y are tried on the MIME type to choose Image or
                            // Video; anything else becomes a Doc, and a missing duration becomes
                            // 0.
                            when {
                                b_2.x(mimeType) -> MediaFile.Image(uri, name, size, date, mimeType)
                                b_2.y(mimeType) -> MediaFile.Video(uri, name, size, date, mimeType, it.getIntOrNull(durationIndex) ?: 0)
                                else -> MediaFile.Doc(uri, name, size, date, mimeType)
                            }
                        } catch (t: Throwable) {
                            null
                        }
                    }

                    withContext(Dispatchers.Main) {
                        if (activity.isFinishing) return@withContext
                        fileItem ?:  run {
                            onError?.invoke(3)
                            return@withContext
                        }
                        onMediaPicked?.invoke(listOf(fileItem!!), false)
                    }
                }
            }
        }

    }

    fun pickMedia(mimeTypes: Set<String>, maxCount: Int) {
        val activity = activityRef.get() ?: return
        if (activity.isFinishing) return

        tempDir ?: run {
            onError?.invoke(1)
            return
        }

        val holder = PickerConfigHolder(presenter)
        holder.config.maxCount = maxCount
        holder.config.columnCount = 4

        // An empty set keeps whatever MIME types the holder starts with; the check after prepare
        // then decides whether the gallery can open.
        if(mimeTypes.isNotEmpty())
            holder.config.mimeTypes = mimeTypes
        holder.config.isShowCamera = false
        holder.config.isPreview = true
        holder.config.isCanPreviewVideo = true
        holder.config.isVideoSinglePick = false
        holder.config.isSinglePickImageOrVideoType = false
        holder.config.isSinglePickAutoComplete = false
        holder.config.isShowOriginalCheckBox = true
        holder.config.isDefaultOriginal = false
        holder.config.selectMode = 0
        holder.config.minVideoDuration = 1
        // Converts the selection and calls onMediaPicked directly, so onResult plays no part in
        // gallery picks.
        val listener = MediaPickListener(activity, this)
        holder.prepare()
        // When no MIME types remain after prepare, a tip is shown through the presenter instead of
        // opening the gallery.
        if (holder.config.mimeTypes == null || holder.config.mimeTypes.size == 0) {
            (listener as? OnImagePickCompleteListener2)?.onPickFailed(PickerError.MIMETYPES_EMPTY)
            presenter.tip(activity, activity.getString(R.string.picker_str_tip_mimeTypes_empty))
        } else {
            MultiImagePickerActivity.Q(activity, holder.config, presenter, listener)
        }
    }

}
