package com.sina.mail.ixnovik.rest

/**
 * Query parameter names treated as tokens; the set is built once, on first use.
 */
internal val defaultTokenParamSet = lazy { setOf("token", "access_token", "k") }

/**
 * Header names that carry authorization; the set is built once, on first use.
 */
internal val defaultAuthedHeaderNames = lazy { setOf("Authorization") }
