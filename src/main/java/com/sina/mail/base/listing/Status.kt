/*
 * Plain enum of seven status values with no fields or behavior of its own.
 */
package com.sina.mail.base.listing

enum class Status {
    RUNNING,
    SUCCESS,
    NO_MORE,
    EMPTY,
    FAILED,
    PAUSE,
    WAIT
}
