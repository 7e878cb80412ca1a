/*
 * Gives implementing objects a string key that identifies each one.
 */
package com.sina.mail.core

interface Identifiable {
    val key: String
}
