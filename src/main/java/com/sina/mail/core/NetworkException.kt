/*
 * Reports a network problem with a fixed message asking the user to check connectivity.
 */
package com.sina.mail.core

class NetworkException : SimpleMsgException("网络有些问题，请检查网络连接")
