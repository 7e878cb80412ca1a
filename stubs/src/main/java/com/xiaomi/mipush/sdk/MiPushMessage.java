/*
 * Stand-in for Xiaomi MiPush's MiPushMessage (not served): a push message with its content.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "content=" + content;
    }
}
