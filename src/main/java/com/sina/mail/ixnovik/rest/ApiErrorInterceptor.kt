/*
 * Declares a module-internal SMLog tagged "RefreshToken", created lazily on first access.
 */
package com.sina.mail.ixnovik.rest

import com.sina.mail.common.log.SMLog

internal val logger: Lazy<SMLog> = lazy { SMLog("RefreshToken") }
