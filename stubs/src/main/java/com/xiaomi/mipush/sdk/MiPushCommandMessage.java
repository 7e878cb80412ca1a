/*
 * Stand-in for Xiaomi MiPush's MiPushCommandMessage (not served): a command result with its arguments.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Command, result code and argument list are fixed at construction and returned as given,
 * including null.
 */
public class MiPushCommandMessage {
    private final String command;
    private final long resultCode;
    private final List<String> commandArguments;

    public MiPushCommandMessage(String command, long resultCode, List<String> commandArguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.commandArguments = commandArguments;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    @Override
    public String toString() {
        return "command=" + command + ", resultCode=" + resultCode + ", args=" + commandArguments;
    }
}
