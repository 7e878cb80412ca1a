/*
 * Carries a push error code and reason taken from a StringPair and builds the exception message
 * from both.
 */
package com.sina.push.spns.error;

import app.packet.StringPair;

public class PushErrorException extends PushBaseException {

    private StringPair errorInfo;

    public PushErrorException(StringPair errorInfo) {
        // For key 5 and value timeout, the message reads "Error Code:5,Reason:timeout"; a null
        // errorInfo throws NullPointerException here.
        super("Error Code:" + errorInfo.key + "," +
                "Reason:" + errorInfo.value);
        this.errorInfo = errorInfo;
    }

    /**
     * This constructor leaves both errorInfo and the message null.
     */
    public PushErrorException() {
    }
}
