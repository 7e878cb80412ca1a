/*
 * Hands out one coroutine Mutex per string key and drops a key's entry once its reference count
 * reaches zero. Each getLock adds a reference. A failed lock or tryLock gives that reference back,
 * and unlock releases the mutex and gives it back, so each successful lock or tryLock needs
 * exactly one unlock with the same key. Map and count changes run under this object's monitor,
 * while lock suspends on the mutex outside it.
 */
package com.sina.mail.common.utils

import kotlinx.coroutines.sync.Mutex

/**
 * 借助MutableMap实现的按键获取的Mutex
 */
class KeyedMutexMap {

    private val locks = HashMap<String, LockEntry>()

    fun getLock(key: String): Mutex {
        synchronized(this){
            val entry = locks[key] ?: LockEntry().apply {
                locks[key] = this
            }
            entry.refCount += 1
            return entry.mutex
        }
    }

    suspend fun lock(key: String){
        val mutex = getLock(key)
        try {
            mutex.lock()
        } catch (e: Throwable) {
            // The lock was not taken, so give back the reference added by getLock.
            synchronized(this){
                val entry = locks[key] ?: throw e
                entry.refCount -= 1
                if (entry.refCount <= 0) locks.remove(key)
            }
            throw e
        }
    }

    /**
     * 尝试获取锁，[Mutex.tryLock] 失败则释放对应key的引用
     * @return true如果成功获取锁，false如果未成功获取
     */
    fun tryLock(key: String): Boolean {
        val lock = getLock(key).tryLock()
        if(!lock) {
            synchronized(this){
                val entry = locks[key] ?: throw IllegalStateException("Not invoked getLock() by key:$key")
                entry.refCount -= 1
                if (entry.refCount <= 0) locks.remove(key)
            }
        }
        return lock
    }

    /**
     * 释放该key对应的锁
     * @throws IllegalStateException 如果该key未调用[getLock]
     */
    fun unlock(key: String) {
        synchronized(this){
            val entry = locks[key] ?: throw IllegalStateException("Not invoked lock()/tryLock() by key:$key")
            entry.mutex.unlock()
            entry.refCount -= 1
            if (entry.refCount <= 0) locks.remove(key)
        }
    }

    class LockEntry {
        val mutex = Mutex()
        /**
         * Counts callers holding or waiting for the mutex; the entry leaves the map when this
         * drops to zero or below.
         */
        var refCount = 0L
    }
}
