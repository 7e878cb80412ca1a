package com.sina.mail.core

import java.io.IOException

/**
 * 将异常包装为IOException
 */
class IOWrapException(cause: Throwable) : IOException(cause)
