/*
 * Stand-in for Xiaomi MiPush's ErrorCode (not served): the success code of a command result.
 */
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
