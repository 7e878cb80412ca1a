/*
 * Exception with a fixed message that reports a data parsing error.
 */
package com.sina.mail.core

class ApiJsonException : SimpleMsgException("数据解析错误")
