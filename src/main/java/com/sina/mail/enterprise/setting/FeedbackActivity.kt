/*
 * Runs a feedback screen where the user enters a contact and a message, attaches up to three
 * images from the camera or gallery, and submits them with an optional run log. Picked images
 * reach selectedPaths through FilePicker callbacks: plain paths are added as they are, and media
 * URIs are first copied into this activity's external files folder. updateImageViews then mirrors
 * that list onto three fixed thumbnail slots. Submitting asks whether to include the log, then
 * calls SettingsViewModel.feedback in a coroutine and shows a success or failure dialog.
 */
package com.sina.mail.enterprise.setting

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.imageview.ShapeableImageView
import com.sina.mail.base.BaseApp
import com.sina.mail.base.dialog.BaseAlertDialog.AlertBuilder
import com.sina.mail.base.dialog.BaseAlertDialog.AlertHelper
import com.sina.mail.base.dialog.BaseBottomSheetDialog.BottomSheetBuilder
import com.sina.mail.base.dialog.BaseBottomSheetDialog.DialogShowHelper
import com.sina.mail.base.dialog.BaseBottomSheetDialog.LinearItem
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.DispatchClickListener
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.databinding.ActivityFeedbackBinding
import com.sina.mail.enterprise.widget.imagepicker.SMGalleryPickerPresenter
import com.sina.mail.lib.filepicker.FilePicker
import com.sina.mail.lib.permission.MultiPermissionsRequest
import com.sina.mail.lib.permission.PermissionRequester
import java.io.File
import java.io.IOException
import kotlinx.coroutines.launch
import app.push.log.AppLogger
import okio.buffer
import okio.sink
import okio.source

class FeedbackActivity : ENTBaseActivity() {
    private val binding by lazy { ActivityFeedbackBinding.inflate(layoutInflater) }
    /**
     * Folder named after this activity that receives copies of picked media. getExternalFilesDir
     * can return null, which the copy step below handles.
     */
    private val filePickerCacheDir by lazy { getExternalFilesDir("FeedbackActivity") }
    /**
     * Created on first use with the shared file provider authority and the cache folder. Its
     * callbacks are assigned in onCreate, and it is cleaned up in onDestroy.
     */
    private val mFilePicker by lazy {
        FilePicker(this, SMGalleryPickerPresenter(), ENTApp.getInstance().getFileProviderAuthority(), filePickerCacheDir)
    }

    private val accountViewModel by viewModels<AccountViewModel>()
    private val settingsViewModel by viewModels<SettingsViewModel>()

    private lateinit var mContainerArray: ArrayList<View>
    private lateinit var mImageViewArray: ArrayList<ShapeableImageView>

    /**
     * Ordered paths of the attached images, at most three in normal use. Index i is shown in
     * container i, so removing an entry shifts the later images one slot left.
     */
    private val selectedPaths = ArrayList<String>()
    /**
     * Address reported as the affected mailbox in the feedback text. It comes from the intent, or
     * else from the current account, and can stay null.
     */
    private var email: String? = null

    /**
     * Rebuilds all thumbnails from selectedPaths, so every add or remove must call it. It reads
     * the lateinit slot arrays, so it must not run before onCreate assigns them.
     */
    private fun updateImageViews() {
        val maxCount = mContainerArray.size
        for (i in 0 until maxCount) {
            // Example: with two paths, slots 0 and 1 load their images and slot 2 is hidden and
            // its drawable cleared, so no stale image remains.
            if (selectedPaths.size > i) {
                mContainerArray[i].isVisible = true
                Glide.with(this).load(selectedPaths[i]).apply(RequestOptions().centerCrop()).into(mImageViewArray[i])
            } else {
                mContainerArray[i].isVisible = false
                mImageViewArray[i].setImageDrawable(null)
            }
        }
        // The add button stays visible while a slot is free. At three images it becomes INVISIBLE
        // rather than GONE, so it keeps its layout space.
        if (selectedPaths.size < 3) {
            binding.avatarImage.visibility = View.VISIBLE
        } else {
            binding.avatarImage.visibility = View.INVISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are passed on, so a cancelled camera or picker triggers no
        // callback.
        if (resultCode == RESULT_OK) mFilePicker.onResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backImage -> {
                // Removes the first image. The rest shift down, for example [a, b, c] becomes [b,
                // c].
                if (selectedPaths.size >= 1) selectedPaths.removeAt(0)
                updateImageViews()
            }
            R.id.closeImage -> {
                // Removes the third image, but only when all three slots are filled.
                if (selectedPaths.size == 3) selectedPaths.removeAt(2)
                updateImageViews()
            }
            R.id.cameraImage -> {
                // Removes the second image when at least two exist. For example [a, b, c] becomes
                // [a, c].
                if (selectedPaths.size >= 2) selectedPaths.removeAt(1)
                updateImageViews()
            }
            R.id.avatarImage -> {
                // Builds a two-item bottom sheet whose keys "0" and "1" select the camera branch
                // or the gallery branch in the click listener.
                val menuItems = ArrayList<LinearItem>()
                menuItems.add(LinearItem("0", "拍照"))
                menuItems.add(LinearItem("1", "添加照片"))
                BottomSheetBuilder("LEFT_MENU_BOTTOM")
                    .apply {
                        backgroundRes = R.drawable.bg_ripple_7
                        linearItems = menuItems
                        itemClickListener = {
                            when (it.key) {
                                "0" -> {
                                    // The camera opens only after the camera permission request
                                    // has been handled through the rationale strings.
                                    PermissionRequester(this@FeedbackActivity).request(
                                        MultiPermissionsRequest(
                                            arrayOf(android.Manifest.permission.CAMERA),
                                            0,
                                            BaseApp.instance.getString(R.string.permission_camera_title),
                                            BaseApp.instance.getString(R.string.permission_camera_content)
                                        )
                                    ).request { mFilePicker.openCamera() }
                                }

                                "1" -> {
                                    PermissionRequester(this@FeedbackActivity).request(
                                        MultiPermissionsRequest(
                                            arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                            0,
                                            BaseApp.instance.getString(R.string.permission_storage_title),
                                            BaseApp.instance.getString(R.string.permission_storage_content)
                                        )
                                    ).request {
                                        // Asks for no more images than there are free slots. For
                                        // example, one attached image allows up to two more.
                                        mFilePicker.pickMedia(setOf("image/*"), 3 - selectedPaths.size)
                                    }
                                }
                            }
                        }
                    }.let {
                        dialogs.obtain(DialogShowHelper::class.java).show(this@FeedbackActivity, it)
                    }
            }
            R.id.submitButton -> {
                val contact = binding.contactEdit.text.toString()
                val content = binding.contentEdit.text.toString()

                // Both fields must be non-empty. Otherwise an alert is shown and nothing is sent.
                if (TextUtils.isEmpty(contact) || TextUtils.isEmpty(content)) {
                    AlertBuilder().apply {
                        msgRes = R.string.feedback_content_required
                        positiveRes = R.string.act
                    }.let { dialogs.obtain(AlertHelper::class.java).show(this@FeedbackActivity, it) }
                    return
                }

                // Both buttons send the feedback. They differ only in the flag that says whether
                // the run log is uploaded.
                AlertBuilder().apply {
                    title = "是否发送运行日志"
                    msg = "运行日志可以帮助更快速的定位到您的问题，请问是否同时发送运行日志"
                    positiveText = "发送"
                    negativeText = "不发送"

                    positiveListener = {
                        lifecycleScope.launch {
                            sendLogFile(content, contact, true)
                        }
                    }
                    negativeListener = {
                        lifecycleScope.launch {
                            sendLogFile(content, contact, false)
                        }
                    }
                }.let { dialogs.obtain(AlertHelper::class.java).show(this, it) }
            }
        }
    }


    /**
     * Suspends in lifecycleScope while the view model sends the feedback, then reports the
     * outcome. A progress dialog is shown first under its own tag.
     */
    private suspend fun sendLogFile(content: String, contactEmail: String, allowUploadLogFile: Boolean) {
        showProgressDialog(false, "正在发送您的反馈给我们的客服人员。", "sendingFeedbackDialog")

        // Appends a separator and a block of contact, mailbox, app, OS and device details to the
        // message. Each line is ended with both a newline and an HTML break.
        val feedbackContent = content + "\n<br>------------------------------------------------------------\n<br>" +
            getString(R.string.contact_email) + "：" + contactEmail + "\n<br>故障邮箱：" + email +
            "\n<br>APP版本：2.0.6_639\n<br>系统版本：Android " + Build.VERSION.RELEASE + " (" +
            Build.VERSION.SDK_INT + ")\n<br>设备型号：" + Build.MANUFACTURER + " " + Build.MODEL +
            "\n<br>渠道：huawei"
        // The current selectedPaths list is passed along with the contact, the assembled text and
        // the log flag. The result is checked with isSuccess.
        val result = settingsViewModel.feedback(contactEmail, feedbackContent, selectedPaths, allowUploadLogFile)

        // On success the dialog cannot be cancelled, and confirming it finishes the activity.
        if (result.isSuccess) {
            AlertBuilder().apply {
                cancelable = false
                title = "反馈发送成功"
                msg = "我们会尽快处理您反馈的问题，感谢您的支持，给您带来的不便我们深表歉意。"
                positiveRes = R.string.act
                positiveListener = { finish() }
            }.let { dialogs.obtain(AlertHelper::class.java).show(this@FeedbackActivity, it) }
        } else {
            // On failure the user stays on the screen with the input and images kept, so they can
            // submit again.
            AlertBuilder().apply {
                title = "反馈发送失败"
                msg = "感谢您的支持，给您带来的不便我们深表歉意。"
                positiveRes = R.string.act
            }.let { dialogs.obtain(AlertHelper::class.java).show(this@FeedbackActivity, it) }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title bar is registered before setContentView attaches the binding root.
        setupViewGroups(arrayOf<View>(binding.incTitleBar.root), null)
        setContentView(binding.root)

        // Title bar
        binding.incTitleBar.root.setBackgroundResource(R.drawable.bg_ripple_1)
        binding.incTitleBar.icon.setImageResource(R.drawable.ic_fluent_chat_16_regular)
        binding.incTitleBar.icon.setOnClickListener(DispatchClickListener(this, 7))
        binding.incTitleBar.subtitleText.setText(R.string.feedback)
        binding.incTitleBar.titleText.isVisible = true
        binding.incTitleBar.titleText.setOnClickListener(clickProxy)

        binding.backImage.setOnClickListener(this)
        binding.cameraImage.setOnClickListener(this)
        binding.closeImage.setOnClickListener(this)
        binding.actionImage.setOnClickListener(this)
        binding.wordCountText.setOnClickListener(this)
        binding.submitButton.setOnClickListener(this)

        binding.avatarImage.setOnClickListener(this)

        // Slot order matches selectedPaths indices, and the two lists must stay the same length
        // because updateImageViews indexes both by the container count.
        mContainerArray = arrayListOf<View>(
            binding.rlFeedbackImgContainerOne,
            binding.rlFeedbackImgContainerTwo,
            binding.rlFeedbackImgContainerThree
        )
        mImageViewArray = arrayListOf(binding.ivFeedbackImgOne, binding.ivFeedbackImgTwo, binding.ivFeedbackImgThree)

        // An explicit "email" extra takes priority over the current account's address.
        email = intent.getStringExtra("email")
        if (email == null) {
            email = AccountViewModel.getCurrentAccount()?.email
        }

        // Adds returned paths in order, skipping nulls and any beyond the third. The thumbnails
        // are redrawn after each add.
        mFilePicker.onPathsPicked = { paths ->
            for (path in paths) {
                if (path == null) {
                    continue
                }
                if (selectedPaths.size < 3) {
                    selectedPaths.add(path)
                    updateImageViews()
                }
            }
        }

        // Copies each picked item into the cache folder under the last segment of its name, and
        // adds the copy's path only when the copy succeeds.
        mFilePicker.onMediaPicked = { items, isCompress ->
            for (item in items) {
                // File(item.name).name drops any directory parts, so the copy lands directly
                // inside the cache folder.
                val targetFile = File(filePickerCacheDir, File(item.name).name)
                val saveSuccess = try {
                    val baseDir = (filePickerCacheDir ?: File("")).canonicalFile
                    // Compares canonical paths so a name that resolves outside the cache folder is
                    // rejected. The IOException is caught below and that item is skipped.
                    if (targetFile.canonicalFile.parentFile != baseDir) {
                        throw IOException("Invalid file name: ${item.name}")
                    }
                    // A null stream makes the !! throw, which counts as a failed copy for this
                    // item.
                    contentResolver.openInputStream(item.uri).use { inputStream ->
                        val source = inputStream!!.source()
                        targetFile.parentFile?.let { parentFile ->
                            if (!parentFile.exists()) {
                                parentFile.mkdirs()
                            }
                        }
                        // Write to a temp file first, then rename.
                        val tempFile = File(targetFile.parent, "${targetFile.name}.tmp")
                        // Removes a leftover temp file from an earlier attempt before writing.
                        if (tempFile.exists()) tempFile.delete()
                        try {
                            // The whole stream is written and flushed before the rename, so
                            // targetFile only ever replaces the old copy with complete content.
                            tempFile.outputStream().sink().buffer().use { sink ->
                                sink.writeAll(source)
                                sink.flush()
                                // Rename temp file to real name.
                                if (targetFile.exists()) targetFile.delete()
                                // The result of renameTo is not checked, and the item is still
                                // counted as saved.
                                tempFile.renameTo(targetFile)
                            }
                        } finally {
                            // Runs whether or not the write or rename worked. After a successful
                            // rename there is nothing left to delete.
                            tempFile.delete()
                        }
                        true
                    }
                } catch (e: Exception) {
                    // Any failure in the copy is logged and turned into false, so one bad item
                    // does not stop the others.
                    AppLogger.error("FileUtil", "saveToFile", e)
                    false
                }
                // Unlike onPathsPicked, this branch does not check the three-image limit; it
                // relies on the count passed to pickMedia.
                if (saveSuccess) {
                    selectedPaths.add(targetFile.absolutePath)
                    updateImageViews()
                }
            }
        }

        // Picker errors only show a toast and leave the current selection unchanged.
        mFilePicker.onError = {
            showToast("文件异常，请重新选择")
        }
    }

    override fun onDestroy() {
        // Deletes the picker's temporary files and clears its activity reference before the
        // activity is torn down.
        mFilePicker.cleanTempFile()
        mFilePicker.activityRef.clear()
        super.onDestroy()
    }
}
