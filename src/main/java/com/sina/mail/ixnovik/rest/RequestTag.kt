package com.sina.mail.ixnovik.rest

/**
 * Query parameter names treated as tokens; the set is built once, on first use.
 */
internal val DEFAULT_TOKEN_PARAM_SET by lazy { setOf("token", "access_token", "k") }

private val DEFAULT_AUTHORIZATION_PARAM_SET by lazy { setOf("Authorization") }
