/*
 * Runs stored downloads one at a time. A loop started by start() reads the first WAITING task from
 * the database, wraps it in an ExecuteTask and puts it into a one-slot blocking queue, which
 * blocks while another task holds the slot. Each ExecuteTask runs a lazy coroutine that downloads,
 * records SUCCEED or FAILED, and removes itself from the queue in its finally block, which frees
 * the slot for the loop. The loop ends when no WAITING task remains or when it is cancelled, and
 * start() can then launch it again.
 */
package com.sina.mail.core.transfer.download

import com.sina.mail.common.log.SMLog
import com.sina.mail.core.database.SMCommonCoreDb
import com.sina.mail.core.transfer.TaskState
import com.sina.mail.core.transfer.download.impl.HttpDownloader
import app.database.entity.DownloadTaskEntity
import app.database.entity.toDownloadTask
import java.io.IOException
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class DownloadEngine {

    /**
     * Capacity 1, so at most one task is held here, and put blocks until the current one is
     * removed.
     */
    internal val runningTasks = ArrayBlockingQueue<ExecuteTask>(1)
    private val doOnTaskFinally: (ExecuteTask) -> Unit = {
        val success = runningTasks.remove(it)
        log.debug("queue remove ${it.refId} by callback success:$success")
    }
    private var startJob: Job? = null
    private val taskDao = SMCommonCoreDb.instance.downloadTaskDao

    @Synchronized
    fun start() {
        // Together with @Synchronized, this check keeps concurrent calls from launching a second
        // loop while one is active.
        if (true == startJob?.isActive) return

        startJob = scope.launch {
            loop@ while (isActive) {
                // When no WAITING row is left the loop ends, completing startJob.
                val toRun = taskDao.getFirstByState(TaskState.WAITING.value) ?: break

                log.debug("start next waiting $toRun queueSize:${runningTasks.size}")
                val executeTask = ExecuteTask(toRun.refId, doOnTaskFinally)

                if (!isActive) {
                    // 发现被取消则不该再继续往 runningTasks 放东西
                    // 可能来自 startJob.cancel
                    runningTasks.clear()
                    log.debug("loop inactive 1")
                    break@loop
                }

                try {
                    //当正在执行的下载超过限制后, 一直等待直至有可用的槽位, 或者已经被取消
                    log.debug("queue put ${executeTask.refId}")
                    // Blocks this IO thread until the slot frees; an interrupt while blocked is
                    // handled like cancellation.
                    runningTasks.put(executeTask)
                } catch (exception: InterruptedException) {
                    // 发现被取消则不该再继续往 runningTasks 放东西
                    // 可能来自 startJob.cancel
                    runningTasks.clear()
                    log.debug("loop inactive 2")
                    break@loop
                }

                if (!isActive) {
                    // 可能来自 startJob.cancel
                    runningTasks.clear()
                    log.debug("loop inactive 3")
                    break@loop
                }

                // Marking the task RUNNING before its job starts keeps getFirstByState from
                // returning the same task on the next pass.
                taskDao.updateState(TaskState.RUNNING.value, toRun.refId)

                if (isActive) {
                    synchronized(executeTask) {
                        executeTask.job.start()
                    }
                } else {
                    runningTasks.clear()
                    log.debug("loop inactive 4")
                    break@loop
                }
            }
        }
    }

    /**
     * Cancels each queued task whose refId is in the set and suspends until each one has finished;
     * refIds that are not queued are ignored.
     */
    suspend fun cancelAndJoin(refIds: Set<String>) {
        runningTasks.filter { refIds.contains(it.refId) }.forEach { it.join() }
    }

    internal class ExecuteTask(
        val refId: String,
        val doOnFinally: (ExecuteTask) -> Unit
    ) {
        private val taskDao = SMCommonCoreDb.instance.downloadTaskDao

        /**
         * Lazy, so nothing runs until the engine loop starts it after queuing.
         */
        val job = scope.launch(start = CoroutineStart.LAZY) {
            var downloader: HttpDownloader? = null
            try {
                // A missing row ends the job without any state change, and finally still frees the
                // slot.
                val taskEntity = taskDao.getByRefId(refId) ?: return@launch
                val taskModel = taskEntity.toDownloadTask()

                downloader = DownloadManager.downloaderFactory.createDownloader(taskModel.key)
                if (!isActive) return@launch

                taskDao.updateState(TaskState.RUNNING.value, refId)

                // Progress goes to the shared flow through tryEmit, which never suspends, so an
                // emission can be dropped when the flow has no room.
                downloader.execute(taskModel.key) { len ->
                    DownloadManager.globalProgressFlow.tryEmit(Pair(taskModel.key, len))
                }
                if (!isActive) return@launch

                // Rereads the row and writes it back as SUCCEED with the current time; if the row
                // is gone, nothing is written.
                taskDao.getByRefId(refId)?.also {
                    val log = DownloadTaskEntity.copyWithStateAndCompleteTime(
                        it,
                        state = TaskState.SUCCEED.value,
                        completeTime = System.currentTimeMillis()
                    )
                    taskDao.update(log)
                }

            } catch (e: Throwable) {
                log.errorWithThrowable("ExecuteTask get exception", e)
                when (e) {
                    is InterruptedException, is CancellationException -> {
                        log.debug("Task $refId ignore Exception by canceled")
                    }
                    is IOException -> {
                        // An IOException after cancellation is treated as a result of stopping, so
                        // the state is left unchanged.
                        if (!isActive) {
                            log.debug("Task $refId ignore IOException by inactive")
                        } else {
                            log.debug("Task $refId failed")
                            // The stored message is empty when there is no downloader or no
                            // mapper.
                            val msg = downloader?.errorMessageMapper?.invoke(e) ?: ""
                            taskDao.updateFailed(TaskState.FAILED.value, refId, msg)
                        }
                    }
                    else -> {
                        log.debug("Task $refId failed")
                        val msg = downloader?.errorMessageMapper?.invoke(e) ?: ""
                        taskDao.updateFailed(TaskState.FAILED.value, refId, msg)
                    }
                }
            } finally {
                // Always runs and removes this task from runningTasks, which lets the loop's
                // blocked put proceed.
                doOnFinally.invoke(this@ExecuteTask)
            }
        }

        suspend fun join() {
            // A lazy job cancelled before it starts never runs its body or finally block, so the
            // task is removed from the queue here instead.
            if (!job.isActive && !job.isCancelled && !job.isCompleted) {
                doOnFinally.invoke(this@ExecuteTask)
            }
            job.cancelAndJoin()
        }
    }

    private companion object {
        /**
         * SupervisorJob keeps one failing task from cancelling the loop or other tasks.
         */
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + CoroutineName("DownloadEngine"))
        val log = SMLog("DownloadEngine")
    }
}
