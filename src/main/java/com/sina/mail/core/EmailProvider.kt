/*
 * Declares the one email address each implementing provider exposes.
 */
package com.sina.mail.core

/**
 * @Description 邮箱Provider
 *
 */
interface EmailProvider {
    val email: String
}
