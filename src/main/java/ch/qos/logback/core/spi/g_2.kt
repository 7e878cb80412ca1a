package ch.qos.logback.core.spi

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Keyed lock map of the app (repackaged here by the shrinker): one lock per key, kept for the life of
 * the map, so every caller asking for the same key gets the same lock.
 *
 * @param concurrencyLevel expected number of threads that add keys at the same time
 */
class g_2<K : Any>(concurrencyLevel: Int) {

    private val locks = ConcurrentHashMap<K, Lock>(16, 0.75f, concurrencyLevel)

    /**
     * The lock of [key], made on first request.
     */
    fun c(key: K): Lock = locks.computeIfAbsent(key) { ReentrantLock() }
}
