/*
 * Single-method interface for types that can return a title string.
 */
package com.sina.mail.core

interface Titled {
    fun getTitle(): String
}
