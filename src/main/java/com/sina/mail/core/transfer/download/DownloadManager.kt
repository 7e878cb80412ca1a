/*
 * Keeps download tasks as rows in a Room table and drives a download engine from them. Callers
 * start, toggle or delete a task by key; each call writes the task state to the database and then
 * starts or cancels engine work. Observers get a flow that joins the rows for a filter with one
 * shared progress StateFlow, and every progress tick rebuilds the sizes of all listed tasks. Work
 * runs on an IO coroutine scope, and downloaderFactory must be assigned before deleting or
 * observing.
 */
package com.sina.mail.core.transfer.download

import androidx.room.withTransaction
import common.CommonUtils
import app.database.entity.DownloadTaskEntity
import app.database.entity.toDownloadTask
import com.sina.mail.common.log.SMLog
import com.sina.mail.core.database.SMCommonCoreDb
import com.sina.mail.core.transfer.TaskState
import query.QueryFilter
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

object DownloadManager {
    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException; it
     * supplies the downloader that discards temp files and reports downloaded sizes.
     */
    lateinit var downloaderFactory: DownloaderFactory

    private val logger = SMLog("DownloadManager")

    private val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.IO)
    }

    internal val dao by lazy {
        SMCommonCoreDb.instance.downloadTaskDao
    }


    internal val engine by lazy {
        DownloadEngine()
    }

    internal val globalProgressFlow by lazy {
        // Holds only the newest (key, value) pair sent by downloads, so observers see the latest
        // tick and never a backlog.
        MutableStateFlow<Pair<DownloadTask.Key, Long>>(defProgress)
    }

    /**
     * Initial value of the progress flow and the first item each observer's progress stream emits.
     */
    private val defProgress = Pair(DownloadTask.Key("", 0, "", "", ""), 0L)


    // controller

    private fun deleteTask(task: DownloadTaskEntity) {
        // Rebuilds the key from the stored row so the factory resolves the same downloader and
        // temp file that the task used.
        val key = DownloadTask.Key(task.refId, task.refType, task.accountEmail, task.targetFilePath, task.extInfo)
        val downloader = downloaderFactory.createDownloader(key)
        downloader.discardTempFile(key)
        dao.delete(task)
    }


    fun deleteByRefIds(refIds: Set<String>) {
        // cancel and join
        // cancel if running
        // query by refIds
        // delete by refIds

        if(refIds.isEmpty()) return

        scope.launch {
            // Cancels running jobs for these refIds and waits for them before any row is read or
            // deleted.
            engine.cancelAndJoin(refIds)

            val dbTasks = dao.getByRefIds(refIds)

            // All matching rows and their temp files are removed inside one transaction.
            SMCommonCoreDb.instance.withTransaction {
                dbTasks.forEach {
                    deleteTask(it)
                }
            }

        }
    }

    fun delete(key: DownloadTask.Key) {
        scope.launch {
            // Looks up by refId only, so the other key fields are ignored; with no row, nothing
            // happens.
            val task = dao.getByRefId(key.refId) ?: return@launch
            val runningTasks = engine.runningTasks
            val runningTask = runningTasks.find { it.refId == key.refId }
            // Waits for a running job to end on its own rather than cancelling it, then deletes.
            runningTask?.join()
            deleteTask(task)
        }
    }


    internal fun start(key: DownloadTask.Key, forceRestart: Boolean) {
        scope.launch {
            startTask(key, forceRestart)
        }
    }

    /**
     * Serialized on the object, so two starts for the same refId cannot both find no row and
     * insert twice.
     */
    @Synchronized
    private fun startTask(key: DownloadTask.Key, forceRestart: Boolean) {
        val task = dao.getByRefId(key.refId)
        if(task == null) {
            val newTask = DownloadTaskEntity(
                null,
                key.refId,
                key.refType,
                key.account,
                key.targetFilePath,
                key.extInfo,
                -1L,
                TaskState.WAITING.value,
                System.currentTimeMillis(),
                0,
                -1L,
                ""
            )

            dao.insert(newTask)
        }else{
            // SUCCEED with forceRestart goes back to WAITING; SUCCEED without it stays done;
            // PAUSED or FAILED becomes WAITING; WAITING and RUNNING are left as they are.
            if(forceRestart && task.state == TaskState.SUCCEED.value){
                // restart task
                dao.updateState(TaskState.WAITING.value, task.refId)
            }else{
                if(task.state == TaskState.PAUSED.value || task.state == TaskState.FAILED.value){
                    dao.updateState(TaskState.WAITING.value, task.refId)
                }
            }
        }

        logger.debug("doStart $key")
        // The engine is started in every branch, even when no row changed.
        engine.start()
    }



    fun observeTask(key: DownloadTask.Key, forceRestart: Boolean): Flow<List<DownloadTaskWithProgress>> {
        // With forceRestart, the start runs inside the flow, so it happens only when the flow is
        // collected and before observation begins; otherwise the start is launched at once and the
        // database flow is returned without waiting.
        return if(forceRestart){
            flow<List<DownloadTaskWithProgress>> {
                startTask(key, true)
                val dbFlow = obTaskFlow(QueryFilter.Keys(CommonUtils.singleSetOf(key.refId)))
                emitAll(dbFlow)
            }.flowOn(Dispatchers.IO)

        }else{
            val dbFlow = obTaskFlow(QueryFilter.Keys(CommonUtils.singleSetOf(key.refId)))
            start(key, false)
            dbFlow
        }

    }

    fun obAndToggle(key: DownloadTask.Key): Flow<List<DownloadTaskWithProgress>> {
        // The toggle runs again each time the flow is collected, then the flow keeps emitting
        // database updates.
        return flow<List<DownloadTaskWithProgress>> {

            val task = dao.getByRefId(key.refId)

            if (task == null) {
                startTask(key, false)
            } else if (task.state != TaskState.SUCCEED.value){
                if(task.state == TaskState.WAITING.value || task.state == TaskState.RUNNING.value) {
                    // pause
                    logger.debug("doPause $key")
                    // Reads the row again so a task that finished after the first read is not
                    // marked paused.
                    val latestTask = dao.getByRefId(key.refId)
                    if (latestTask != null && latestTask.state != TaskState.SUCCEED.value) {

                        val runningTasks = engine.runningTasks
                        val selectedTask: DownloadEngine.ExecuteTask? =
                            runningTasks.find { it.refId == key.refId }
                        selectedTask?.let {
                            synchronized(it) {
                                // A job that is neither active, cancelled nor completed has not
                                // started yet, so the finally step is run by hand before cancel.
                                if (!it.job.isActive && !it.job.isCancelled && !it.job.isCompleted) {
                                    it.doOnFinally(it)
                                }
                                it.job.cancel()
                            }
                        }

                        logger.debug("update task $key to pause")
                        // The row is set to PAUSED even when no running job was found.
                        dao.updateState(TaskState.PAUSED.value, key.refId)
                    }

                }else{
                    startTask(key, false)
                }
            }

            // observe db
            emitAll(obTaskFlow(QueryFilter.Keys(CommonUtils.singleSetOf(key.refId))))

        }.flowOn(Dispatchers.IO)
    }


    @Synchronized
    fun obTaskFlow(filter: QueryFilter): Flow<List<DownloadTaskWithProgress>> {
        // An empty key set is rejected at call time, before any flow is built.
        if(filter is QueryFilter.Keys && filter.refIds.isEmpty()) {
            throw IllegalArgumentException("Empty QueryFilter.Key")
        }

        // Sampling every 1000 ms passes at most one tick per second; onStart makes combine emit as
        // soon as the first rows arrive.
        val progressFlow = globalProgressFlow.filter {
            when (filter) {
                is QueryFilter.All -> true
                is QueryFilter.Account -> {
                    it.first.account == filter.account
                }

                is QueryFilter.Keys -> {
                    filter.refIds.contains(it.first.refId)
                }
            }
        }.sample(1000)
            .distinctUntilChanged()
            .onStart {
                emit(defProgress)
            }.onEach {
                logger.debug("send progress $it")
            }

        val dbFlow = when (filter) {
            is QueryFilter.All -> {
                dao.observeAll()
            }

            is QueryFilter.Account -> {
                dao.observeByAccount(filter.account)
            }

            is QueryFilter.Keys -> {
                dao.observeByRefIds(filter.refIds)
            }
        }.distinctUntilChanged()

        // combine tasks & progress
        return dbFlow.combine(progressFlow) { tasks, _ ->
            // log the whole list once when this particular task is part of it
            if (tasks.any { it.refId == "jaYD-qU8TbmWFQOJwQKF3A" }) {
                logger.debug("combine $tasks")
            }

            // The progress value itself is unused. For SUCCEED, size is the target file length,
            // which is 0 if the file is missing; otherwise it is the downloader's count of bytes
            // saved so far.
            tasks.map {
                val downloadTask = it.toDownloadTask()
                val key = downloadTask.key
                val totalLength =
                    if(downloadTask.state == TaskState.SUCCEED) {
                        File(key.targetFilePath).length()
                    }else{
                        downloaderFactory.createDownloader(key).getDownloadedSize(key)
                    }

                val resultTask = DownloadTaskWithProgress(
                    task = downloadTask,
                    progress = totalLength
                )

                resultTask
            }
        }

    }
}
