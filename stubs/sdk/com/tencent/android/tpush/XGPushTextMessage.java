package com.tencent.android.tpush;

/** Stand-in for TPNS (not served): a pass-through message. */
public class XGPushTextMessage {

    private final String title, content, customContent;

    public XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    /**
     * Unlike in TPNS, the title and content have no getters here.
     */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage{title=" + title + ", content=" + content + ", customContent=" + customContent + "}";
    }
}
