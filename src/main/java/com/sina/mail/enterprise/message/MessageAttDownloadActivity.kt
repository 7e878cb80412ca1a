/*
 * Shows the download progress of one mail attachment and opens it once the download finishes. The
 * attachment is read by the account email and uuid passed in the intent, and its name and type
 * icon fill the layout. The code then follows the download task for that attachment and turns its
 * progress into a percentage for the progress bar. On success the file opens in the in-app preview
 * or through FileOpenUtil; on failure a toast is shown and the screen stays open.
 */
package com.sina.mail.enterprise.message

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.sina.mail.core.SMUuidWithAccount
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.attachment.AttPreviewActivity2
import com.sina.mail.enterprise.attachment.AttPreviewFragment
import com.sina.mail.enterprise.attachment.toDownloadKey
import com.sina.mail.enterprise.databinding.ActivityMessageAttDownloadBinding
import com.sina.mail.enterprise.util.FileIconUtil
import com.sina.mail.enterprise.util.FileOpenUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch

class MessageAttDownloadActivity : ENTBaseActivity() {

    /**
     * Inflated lazily; its first use is the setContentView call in onCreate.
     */
    private val binding: ActivityMessageAttDownloadBinding by lazy { ActivityMessageAttDownloadBinding.inflate(layoutInflater) }

    @Suppress("DEPRECATION")
    private val uuid: SMUuidWithAccount? by lazy { intent.getParcelableExtra("uuid") }

    private var downloadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.rootLayout)
        // Tapping the file icon closes the screen at any point, even mid-download.
        binding.fileIcon.setOnClickListener { finish() }

        //获取intent中的参数
        uuid?.let {
            // The block waits until the lifecycle is at least CREATED. The attachment lookup runs
            // on the IO dispatcher, then control returns to the main thread so the views can be
            // set.
            lifecycleScope.launchWhenCreated {
                val attachment = withContext(Dispatchers.IO) { MailCore.attachmentRepo.getAttachment(it.accountEmail, it.uuid) }
                if (attachment == null) {
                    binding.fileNameText.text = getString(R.string.att_file_error)
                    return@launchWhenCreated
                }
                binding.progressText.text = attachment.name
                binding.fileNameText.text = attachment.name
                binding.statusIcon.setImageResource(
                    FileIconUtil.getIconRes(
                        attachment.mimeType
                    )
                )

                // The job is kept so the SUCCEED and FAILED branches can cancel it. While it runs,
                // repeatOnLifecycle collects only while STARTED: collection stops on stop and
                // restarts on the next start.
                downloadJob = lifecycleScope.launch {
                    repeatOnLifecycle(Lifecycle.State.STARTED) {
                        DownloadManager.observeTask(attachment.toDownloadKey(), false).collect {
                            // Only the first task in each emission is used; an empty list is
                            // skipped.
                            val task = it.firstOrNull() ?: return@collect
                            val len = task.progress
                            when (task.task.state) {
                                TaskState.WAITING -> {
                                    // Bytes done become a whole percent, for example 512 of 2048
                                    // bytes gives 25.0 and then 25.
                                    binding.progressBar.progress = ((len * 100.0) / attachment.fileLength).toInt()
                                }
                                TaskState.RUNNING -> {
                                    binding.progressBar.progress = ((len * 100.0) / attachment.fileLength).toInt()
                                }
                                TaskState.PAUSED -> {
                                    // The toast repeats for every emission that arrives while the
                                    // task stays paused.
                                    showToast("下载已暂停")
                                    binding.progressBar.progress = ((len * 100.0) / attachment.fileLength).toInt()
                                }
                                TaskState.SUCCEED -> {
                                    // Cancelling the collecting job stops later emissions from
                                    // reopening the file.
                                    downloadJob?.cancel()
                                    //下载完毕直接拉起预览界面
                                    // When x accepts the mime type, the file opens in the in-app
                                    // preview; any other type goes to FileOpenUtil with the cached
                                    // file's path.
                                    if (ch.qos.logback.classic.spi.b_2.x(attachment.mimeType)) {
                                        //调用APP内部预览界面
                                        startActivitySafely(
                                            AttPreviewActivity2.createIntent(
                                                this@MessageAttDownloadActivity,
                                                AttPreviewFragment.AttKey(uuid!!.accountEmail, attachment.uuid)
                                            ),
                                            null
                                        )
                                    } else
                                    run {
                                        // getFile(false) must return the downloaded file here; the
                                        // !! throws if it is null.
                                        FileOpenUtil.openFile(
                                            this@MessageAttDownloadActivity,
                                            attachment.getFile(false)!!.absolutePath,
                                            attachment.mimeType
                                        )
                                    }
                                    // The screen always closes on success.
                                    finish()
                                }
                                TaskState.FAILED -> {
                                    // Observation stops here, so the screen keeps its last
                                    // progress and stays open.
                                    downloadJob?.cancel()
                                    showToast("下载失败")
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
        } ?: showToast(getString(R.string.permission_file_storage)).apply {
            // This branch runs only when uuid is null, because the let block returns the non-null
            // Job from launchWhenCreated. The return leaves onCreate after the toast.
            return
        }
    }
}
