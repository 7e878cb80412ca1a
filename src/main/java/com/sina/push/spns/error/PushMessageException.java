/*
 * Signals a push message problem as a checked exception, with or without a message.
 */
package com.sina.push.spns.error;

public class PushMessageException extends PushBaseException {

    public PushMessageException(String msg) {
        super(msg);
    }

    public PushMessageException() {
        super();
    }
}
