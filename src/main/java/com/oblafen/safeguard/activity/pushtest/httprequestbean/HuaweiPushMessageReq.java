/*
 * Request body for a Huawei push whose Android part carries a JSON data string instead of a
 * visible notification. Constructing HuaweiPushMessageReq creates a Message, which creates an
 * Android. The Android constructor stamps the current date and time into that JSON once, so each
 * instance keeps the values fixed at its creation. The token goes into a list that holds exactly
 * one entry.
 */
package com.oblafen.safeguard.activity.pushtest.httprequestbean;

import com.oblafen.base.utils.DateUtils;
import com.oblafen.base.utils.Utils;
import com.oblafen.safeguard.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HuaweiPushMessageReq {

    private final boolean validate_only = false;
    private final Message message;

    public HuaweiPushMessageReq(String token) {
        this.message = new Message();
        message.token.add(token);
    }

    public HuaweiPushMessageReq(String token, String title, String content) {
        this.message = new Message();
        message.token.add(token);
    }

    private static class Message {
        private final List<String> token = new ArrayList<>();
        private final Android android;

        public Message() {
            this.android = new Android();
        }
    }

    //华为-android
    private static class Android {
        private final int collapse_key = -1;
        private final String urgency = "HIGH";
        private final String category = "VOIP";
        private final String ttl = "60";
        private final String data;

        public Android() {
            // Each value comes from a separate clock read, so callid, time and deviceno can differ
            // by a few milliseconds within one request. yyyyMMdd gives 8 digits, yyyyMMddHHmmssSSS
            // gives 17 and HHmmss gives 6.
            JSONObject json = new JSONObject();
            try {
                json.put("pushValidateOnly", true);
                json.put("usersno", DateUtils.getCurrentDateSimpleFormat("yyyyMMdd"));
                json.put("callid", "T" + System.currentTimeMillis());
                json.put("time", DateUtils.getCurrentDateSimpleFormat("yyyyMMddHHmmssSSS"));
                json.put("deviceno", DateUtils.getCurrentDateSimpleFormat("HHmmss"));

                json.put("communityname", Utils.getString(R.string.app_name));
                json.put("name", "手动推送通话邀请消息");
            } catch (Exception e) {
                e.printStackTrace();
            }
            data = json.toString();
        }
    }

}
