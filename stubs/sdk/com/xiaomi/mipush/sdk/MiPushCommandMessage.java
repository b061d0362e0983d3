package com.xiaomi.mipush.sdk;

import android.content.Intent;

import java.util.List;

/** Stand-in for Xiaomi's push SDK (not served): a command's result (extras command, arguments, resultCode, reason). */
public class MiPushCommandMessage {

    private final String command, reason;
    private final List<String> arguments;
    private final long resultCode;

    MiPushCommandMessage(Intent intent) {
        command = intent.getStringExtra("command");
        arguments = intent.getStringArrayListExtra("arguments");
        resultCode = intent.getLongExtra("resultCode", 0L);
        reason = intent.getStringExtra("reason");
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}
