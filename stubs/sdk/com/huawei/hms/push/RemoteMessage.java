package com.huawei.hms.push;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Huawei's push SDK (not served): a data message, read from the delivering
 * intent's extras ("data" holds the JSON payload).
 */
public class RemoteMessage {

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getData() {
        return extras.getString("data");
    }

    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject data = new JSONObject(getData());
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, data.optString(key));
            }
        } catch (Exception ignored) {
            // not a JSON object: no map
        }
        return map;
    }

    public String getCollapseKey() {
        return extras.getString("collapseKey");
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public String getTo() {
        return extras.getString("to");
    }

    public String getMessageId() {
        return extras.getString("messageId");
    }

    public String getMessageType() {
        return extras.getString("messageType");
    }

    public long getSentTime() {
        return extras.getLong("sentTime");
    }

    public int getTtl() {
        return extras.getInt("ttl");
    }

    public String getToken() {
        return extras.getString("token");
    }
}
