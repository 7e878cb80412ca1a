/*
 * Returns the MessageListUtils object from a no-argument function on each call.
 */
package com.sina.mail.enterprise.message

internal val ConditionHelperFactory: () -> MessageListUtils = { MessageListUtils }
