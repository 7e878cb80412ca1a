/*
 * Returns the MessageMenuFlags object from a no-argument function on each call.
 */
package com.sina.mail.enterprise.message

internal val AllowOptionsHelperFactory: () -> MessageMenuFlags =
	{ MessageMenuFlags }
