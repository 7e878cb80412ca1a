/*
 * Keeps one ReentrantLock per key with a reference count and removes the entry once the count
 * drops to zero. All map access is synchronized on the instance. release drops a reference without
 * unlocking, while unlock also releases the held lock.
 */
package com.sina.mail.ixnovik.utils

import java.util.HashMap
import java.util.concurrent.locks.ReentrantLock

/*****
 * 按KEY保存锁及其引用计数，引用计数归零时及时清理LOCK
 */
class KeyedLocks {

    internal class LockEntry {
        var refCount: Long = 0L
        val lock: ReentrantLock = ReentrantLock()
    }

    internal val locks = HashMap<Any, LockEntry>()

    /*****
     * 减少key对应锁的引用计数，计数归零时移除该锁
     */
    fun release(key: Any) {
        synchronized(this) {
            // Calling this for a key with no entry throws IllegalStateException.
            val lockEntry =
                locks[key] ?: throw IllegalStateException("Not invoked getLock() by key:$key")

            lockEntry.refCount--

            if (lockEntry.refCount <= 0) {
                locks.remove(key)
            }
        }
    }

    /*****
     * 解锁key对应的锁并减少引用计数，计数归零时移除该锁
     */
    fun unlock(key: Any) {
        synchronized(this) {
            val lockEntry =
                locks[key] ?: throw IllegalStateException("Not invoked lock()/tryLock() by key:$key")

            // If the current thread does not hold the lock, this throws before the count changes,
            // so the entry stays.
            lockEntry.lock.unlock()
            lockEntry.refCount--

            if (lockEntry.refCount <= 0) {
                locks.remove(key)
            }
        }
    }
}
