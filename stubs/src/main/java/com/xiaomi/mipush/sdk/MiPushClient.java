/*
 * Stand-in for Xiaomi MiPush's MiPushClient (not served): the register command name and registerPush. There is
 * no Xiaomi push service on this host, so a registration never gets an answer.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
