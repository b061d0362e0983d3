package com.xiaomi.mipush.sdk;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Xiaomi's push SDK (not served): a message; its custom key-values come in the
 * Bundle extra "extra".
 */
public class MiPushMessage {

    private final Intent intent;
    private final Map<String, String> extra = new HashMap<>();

    MiPushMessage(Intent intent) {
        this.intent = intent;
        Bundle bundle = intent.getBundleExtra("extra");
        if (bundle != null)
            for (String key : bundle.keySet())
                extra.put(key, String.valueOf(bundle.get(key)));
    }

    private String text(String key) {
        return intent.getStringExtra(key);
    }

    public String getMessageId() {
        return text("messageId");
    }

    public int getMessageType() {
        return intent.getIntExtra("messageType", 0);
    }

    public String getContent() {
        return text("content");
    }

    public String getAlias() {
        return text("alias");
    }

    public String getTopic() {
        return text("topic");
    }

    public String getUserAccount() {
        return text("userAccount");
    }

    public int getPassThrough() {
        return intent.getIntExtra("passThrough", 0);
    }

    public String getTitle() {
        return text("title");
    }

    public String getCategory() {
        return text("category");
    }

    public boolean isNotified() {
        return intent.getBooleanExtra("notified", false);
    }

    public int getNotifyId() {
        return intent.getIntExtra("notifyId", 0);
    }

    public int getNotifyType() {
        return intent.getIntExtra("notifyType", 0);
    }

    public String getDescription() {
        return text("description");
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + getMessageId() + ", content=" + getContent() + ", extra=" + extra + "}";
    }
}
