/*
 * Lifecycle states of a transfer task, each stored as its integer value.
 */
package com.sina.mail.core.transfer

enum class TaskState(val value: Int) {
    WAITING(0),
    RUNNING(1),
    PAUSED(2),
    SUCCEED(3),
    FAILED(4);

    companion object {
        /**
         * Maps a stored integer back to its state; any value outside 0..4 throws
         * UnsupportedOperationException.
         */
        fun fromValue(value: Int) = when (value) {
            0 -> WAITING
            1 -> RUNNING
            2 -> PAUSED
            3 -> SUCCEED
            4 -> FAILED
            else -> throw UnsupportedOperationException()
        }
    }
}
