/*
 * Exception with a fixed message saying this account is already logged in.
 */
package com.sina.mail.core

class DuplicateAuthException : SimpleMsgException("该账号已登录")
