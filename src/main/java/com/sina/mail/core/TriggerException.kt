/*
 * SMException with an empty message that carries an arbitrary nullable payload in data.
 */
package com.sina.mail.core

class TriggerException(val data: Any?) : SMException()
