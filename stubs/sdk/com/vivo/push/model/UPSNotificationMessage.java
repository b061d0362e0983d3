package com.vivo.push.model;

/** Stand-in for vivo's push SDK (not served): a notification that was opened. */
public class UPSNotificationMessage {

    private final String content;

    public UPSNotificationMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{content=" + content + "}";
    }
}
