package com.sina.mail.enterprise.compose

import android.net.Uri
import app.database.entity.toTransferItem
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.KeyedMutexMap
import com.sina.mail.core.Attachment
import com.sina.mail.core.AttachmentNotExistsException
import com.sina.mail.core.DraftAttNotExistsException
import com.sina.mail.core.MailCore
import com.sina.mail.core.RefFileSource
import com.sina.mail.core.SimpleMsgException
import com.sina.mail.core.database.SMCommonCoreDb
import com.sina.mail.core.repo.SMLocalDraftRepoImpl
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.transfer.download.DownloadManager
import com.sina.mail.core.utils.ProgressSource
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.attachment.toDownloadKey
import com.sina.mail.enterprise.util.ImageFileUtils
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlin.time.Duration.Companion.seconds
import okio.Source
import okio.buffer
import okio.sink
import okio.source

/**
 * Drains the receiver into the file, overwriting it; use closes only the buffered sink, so callers
 * close the source themselves.
 */
private fun Source.writeToFile(file: File) {
    file.sink().buffer().use { it.writeAll(this) }
}

object SMLocalDraftAttFileHandler {

    private val log = SMLog("DraftAttFileHandler")

    private val repo: SMLocalDraftRepoImpl = MailCore.localDraftRepo

    private val emptyTrigger = ProgressTrigger("", "",0)

    /**
     * A StateFlow keeps only its newest value, so tryEmit never suspends and a slow collector
     * skips middle values, while a trigger equal to the current one is dropped.
     */
    private val progressTriggerFlow: MutableStateFlow<ProgressTrigger> by lazy { MutableStateFlow(emptyTrigger) }

    /**
     * Per-key locks used by copyRefFile so one draft attachment is never copied by two coroutines
     * at once.
     */
    private val keyedMutex = KeyedMutexMap()

    /**
     * The fold keeps a single mutable map of latest progress per attUuid. sample runs the fold
     * concurrently with collect, so both sides touch the map only under mapMutex. For example,
     * triggers (a,100), (a,300), (b,50) within one second end up as a=300 and b=50, written in one
     * transaction.
     */
    init {
        val mapMutex = Mutex()
        MailCore.globalSyncScope.launch {
            progressTriggerFlow
                .runningFold(mutableMapOf<String, Long>()) { accum: MutableMap<String, Long>, value: ProgressTrigger ->
                    mapMutex.lock()
                    accum[value.attUuid] = value.progress
                    mapMutex.unlock()
                    return@runningFold accum
                }
                .sample(1.seconds)
                .collect {
                    mapMutex.lock()
                    val copy = it.toMutableMap()
                    // Clearing the shared map means the next window writes only attachments that
                    // reported progress since this snapshot.
                    it.clear()
                    mapMutex.unlock()
                    SMCommonCoreDb.instance.runInTransaction {
                        copy.forEach { repo.updateAttTransferedBytes(it.key, it.value) }
                    }
                    copy.clear()
                }
        }
    }


    /**
     * The collector keys progress only by attUuid; draftUuid is carried but not used there.
     */
    data class ProgressTrigger(val draftUuid: String, val attUuid: String, val progress: Long)


    /**
     * Waits for the referenced attachment's download if its file is missing, then copies it. A
     * download update of 1000 emits 900 (0.9 scale). When a download happened, copy values count
     * at 0.05 on top of the raw download figure, so a positive value of 8192 adds 409.
     */
    private suspend fun doCopyRefFileAttachment(att: Attachment, targetFile: File) {
        val source = att.source as RefFileSource.AttachmentSource
        val refAtt = MailCore.attachmentRepo.getAttachment(source.account, source.refAttUuid) ?: throw AttachmentNotExistsException()
        /**
         * A null file throws here, and copyRefFile turns that into FAILED.
         */
        val srcFile = refAtt.getFile(false)!!
        /**
         * Writing to a ".tmp" sibling keeps partial data off the target path, since copyRefFile
         * treats an existing target as already done.
         */
        val tmpFile = File(targetFile.parentFile, targetFile.name + ".tmp")
        if (tmpFile.exists()) {
            tmpFile.delete()
        }
        repo.updateAttState(att.attUuid, TaskState.RUNNING, 0, null)


        var downloadProgress = 0L
        if (!srcFile.exists()) {
            // Only RUNNING entries update progress. first() stops at the first list whose last
            // entry is SUCCEED or FAILED, so last() below always has an element.
            DownloadManager.observeTask(refAtt.toDownloadKey(), true)
                .distinctUntilChanged()
                .onEach {
                    (it.lastOrNull() ?: return@onEach).let {
                        if (it.task.state == TaskState.RUNNING) {
                            downloadProgress = it.progress
                            progressTriggerFlow.tryEmit(
                                ProgressTrigger(
                                    att.draftUuid,
                                    att.attUuid,
                                    (downloadProgress * 0.9).toLong()
                                )
                            )
                        }
                    }
                }
                .first { it.lastOrNull()?.task?.state.let { s -> s == TaskState.SUCCEED || s == TaskState.FAILED } }
                .last().let {
                    if (it.task.state == TaskState.FAILED) {
                        throw SimpleMsgException("att download failed")
                    }
                }
        }
        /**
         * Checked again because a finished download still may not have left the file in place.
         */
        if (!srcFile.exists()) {
            throw FileNotFoundException()
        }
        /**
         * Copy progress starts after the raw download progress, so the reported total keeps
         * growing after the download phase.
         */
        var copyProgress = 0L
        srcFile.source().use { src ->
            ProgressSource(src) {
                if (it > 0) {
                    copyProgress += if (downloadProgress > 0) (it * 0.05).toLong() else it
                    progressTriggerFlow.tryEmit(ProgressTrigger(att.draftUuid, att.attUuid, downloadProgress + copyProgress))
                }
            }.writeToFile(tmpFile)
        }
        tmpFile.renameTo(targetFile)

        repo.updateAttState(att.attUuid, TaskState.SUCCEED, att.lastModified, null)
    }

    /**
     * Blocking copy from an absolute path, run on the caller's thread. Both source checks come
     * after the state is set to RUNNING, so a missing path or a directory ends as FAILED through
     * copyRefFile.
     */
    private fun doCopyRefFilePath(att: Attachment, targetFile: File) {
        val log = SMLog.defaultLog
        log.infoWithTag("cpRef", "doCopyRefFilePath start ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
        repo.updateAttState(att.attUuid, TaskState.RUNNING, 0, null)
        val source = att.source as RefFileSource.PathSource
        var copyProgress = 0L
        val srcFile = File(source.absPath)
        if (!srcFile.exists()) {
            throw FileNotFoundException()
        }
        if (!srcFile.isFile) {
            throw SimpleMsgException("not file")
        }
        val tmpFile = File(targetFile.parentFile, targetFile.name + ".tmp")
        if (tmpFile.exists()) {
            tmpFile.delete()
        }
        log.infoWithTag("cpRef", "doCopyRefFilePath begin io ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
        srcFile.source().use { src ->
            ProgressSource(src) {
                if (it > 0) {
                    copyProgress += it
                    progressTriggerFlow.tryEmit(ProgressTrigger(att.draftUuid, att.attUuid, copyProgress))
                }
            }.writeToFile(tmpFile)
        }


        // With compression, the compressed result is written straight to the target and the temp
        // copy is deleted. The compressed file's length is then stored for both size fields.
        if (att.mimeType.startsWith("image/") && source.compress) {
            log.infoWithTag("cpRef", "doCopyRefFilePath begin compress ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
            ImageFileUtils.compressImageFile(tmpFile.absolutePath, targetFile.absolutePath)
            log.infoWithTag("cpRef", "doCopyRefFilePath begin delete temp ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
            tmpFile.delete()
            val size = targetFile.length()
            log.infoWithTag("cpRef", "doCopyRefFilePath begin update state ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
            repo.updateAttState(att.attUuid, TaskState.SUCCEED, size, size)
        } else {
            log.infoWithTag("cpRef", "doCopyRefFilePath begin rename ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
            tmpFile.renameTo(targetFile)
            log.infoWithTag("cpRef", "doCopyRefFilePath begin update state ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
            repo.updateAttState(att.attUuid, TaskState.SUCCEED, att.lastModified, null)
        }
        // With justMove, the source is deleted only after the target exists and SUCCEED has been
        // recorded.
        if (source.justMove) {
            srcFile.delete()
            log.infoWithTag("cpRef", "doCopyRefFilePath remove source ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
        }
        log.infoWithTag("cpRef", "doCopyRefFilePath end ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
    }

    private fun doCopyRefFileUrl(att: Attachment, targetFile: File) {
        val log = SMLog.defaultLog
        log.infoWithTag("cpRef", "doCopyRefFileUrl start ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
        repo.updateAttState(att.attUuid, TaskState.RUNNING, 0, null)
        val source = att.source as RefFileSource.UrlSource
        var copyProgress = 0L
        val url = source.url
        log.infoWithTag("cpRef", "doCopyRefFileUrl open inputStream ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
        val ins = if (url.startsWith("content://")) {
            ENTApp.getInstance().contentResolver.openInputStream(Uri.parse(url))!!
        } else {
            val msg = "unsupported url:${url}"
            SMLocalDraftAttFileHandler.log.error(msg)
            throw UnsupportedOperationException()
        }
        val tmpFile = File(targetFile.parentFile, targetFile.name + ".tmp")
        if (tmpFile.exists()) {
            tmpFile.delete()
        }
        log.infoWithTag("cpRef", "doCopyRefFileUrl begin io ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
        // use closes the input stream once the copy ends or throws.
        ins.use {
            ProgressSource(it.source()) {
                if (it > 0) {
                    copyProgress += it
                    progressTriggerFlow.tryEmit(ProgressTrigger(att.draftUuid, att.attUuid, copyProgress))
                }
            }.writeToFile(tmpFile)
        }


        // Same finish as the path copy: compress into the target, or rename the temp file.
        if (att.mimeType.startsWith("image/") && source.compress) {
            log.infoWithTag("cpRef", "doCopyRefFileUrl begin compress ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
            ImageFileUtils.compressImageFile(tmpFile.absolutePath, targetFile.absolutePath)
            log.infoWithTag("cpRef", "doCopyRefFileUrl begin delete temp ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
            tmpFile.delete()
            val size = targetFile.length()
            log.infoWithTag("cpRef", "doCopyRefFileUrl begin update state ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
            repo.updateAttState(att.attUuid, TaskState.SUCCEED, size, size)
        } else {
            log.infoWithTag("cpRef", "doCopyRefFileUrl begin rename ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
            tmpFile.renameTo(targetFile)
            log.infoWithTag("cpRef", "doCopyRefFileUrl begin update state ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
            repo.updateAttState(att.attUuid, TaskState.SUCCEED, att.lastModified, null)
        }
        log.infoWithTag("cpRef", "doCopyRefFilePath end ${att.attUuid}|${att.fileName} ${Thread.currentThread()}")
    }

    /**
     * Lock is taken before try and released in finally, keyed by draftAttUuid, so different
     * attachments copy in parallel while repeated calls for one attachment run one after another.
     */
    suspend fun copyRefFile(draftAttUuid: String) {
        SMLog.defaultLog.infoWithTag("cpRef", "invoke copyRefFile $draftAttUuid ${Thread.currentThread()}")
        keyedMutex.lock("copyRefFile${draftAttUuid}")
        SMLog.defaultLog.infoWithTag("cpRef", "copyRefFile start $draftAttUuid ${Thread.currentThread()}")
        try {
            // An unknown uuid throws DraftAttNotExistsException, which the catch below turns into
            // FAILED.
            val att = MailCore.localDraftRepo.draftAttDao.getByUuid(draftAttUuid)?.toTransferItem() ?: throw DraftAttNotExistsException()
            // With no reference source there is nothing to copy, and the state is left unchanged.
            att.source ?: return
            val targetFile = att.file
            // An existing target file is taken as complete and only marked SUCCEED.
            if (!targetFile.exists()) {
                when (att.source) {
                    is RefFileSource.AttachmentSource -> {
                        doCopyRefFileAttachment(att, targetFile)
                    }
                    is RefFileSource.PathSource -> {
                        doCopyRefFilePath(att, targetFile)
                    }
                    is RefFileSource.UrlSource -> {
                        doCopyRefFileUrl(att, targetFile)
                    }
                    // The null branch keeps the when exhaustive; nulls have already returned
                    // above.
                    null -> {}
                }
                SMLog.defaultLog.infoWithTag("cpRef", "copyRefFile end $draftAttUuid ${Thread.currentThread()}")
            } else {
                repo.updateAttState(att.attUuid, TaskState.SUCCEED, att.lastModified, null)
            }
        } catch (e: Throwable) {
            // Updates by draftAttUuid directly, so the state is set even when loading the
            // attachment failed. The throwable is logged, not rethrown.
            MailCore.localDraftRepo.draftAttDao.updateState(TaskState.FAILED.value, draftAttUuid)
            log.errorWithThrowable("copyRefFile $draftAttUuid", e)
        } finally {
            keyedMutex.unlock("copyRefFile${draftAttUuid}")
        }
    }
}
