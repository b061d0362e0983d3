package com.heytap.msp.push.mode;

/** Stand-in for OPPO's push SDK (not served): a pass-through message. */
public class DataMessage {

    private final String content;

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
