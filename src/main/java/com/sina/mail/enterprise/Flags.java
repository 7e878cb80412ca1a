package com.sina.mail.enterprise;

/**
 * 常用开关
 */
public final class Flags {

    /** 默认开关 */
    public static final Boolean DEFAULT_FLAG = Boolean.FALSE;

}
