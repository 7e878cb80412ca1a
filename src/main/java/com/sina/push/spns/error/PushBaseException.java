/*
 * Serves as the common checked exception base for push errors, with or without a message.
 */
package com.sina.push.spns.error;

public class PushBaseException extends Exception {

    public PushBaseException(String msg) {
        super(msg);
    }

    public PushBaseException() {
        super();
    }
}
