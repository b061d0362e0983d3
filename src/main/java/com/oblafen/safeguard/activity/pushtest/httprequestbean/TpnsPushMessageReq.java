/*
 * Request body for a TPNS pass-through message to one token. message_type "message", audience_type
 * "token" and a token_list holding the single token select the target. Message holds the title,
 * the content and an Android part whose custom_content is a JSON string stamped with the current
 * date and time when the request is built. The three-argument constructor replaces the title and
 * content after the field initializers have run.
 */
package com.oblafen.safeguard.activity.pushtest.httprequestbean;

import com.oblafen.base.utils.DateUtils;
import com.oblafen.base.utils.Utils;
import com.oblafen.safeguard.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 腾讯tpns推送 - 透传消息
 */
public class TpnsPushMessageReq {

    private String message_type = "message"; //推送消息类型-通知消息(notify)、透传消息(message)
    private String audience_type = "token";
    private final List<String> token_list = new ArrayList<>();
    private final Message message = new Message();
    /**
     * expire_time sits at the top level here, next to message.
     */
    private int expire_time = 800; //离线消息的存活时间：单位秒

    public TpnsPushMessageReq(String token) {
        this.token_list.add(token);
    }

    public TpnsPushMessageReq(String token, String title, String content) {
        this.token_list.add(token);
        message.setTitle(title);
        message.setContent(content);
    }

    private static class Message {
        private String title = "音视频通话邀请消息"; //标题
        /**
         * The default content is a fixed literal, unlike the notify beans, which build it from the
         * app name resource.
         */
        private String content = "邻好社区邀请您通话"; //文本内容
        private final Android android = new Android();

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    //腾讯tpns-android
    private static class Android {
        private final String custom_content;

        public Android() {
            // Same keys and formats as the Huawei message data. Each timestamp is a separate clock
            // read, and a failing put leaves custom_content with the keys added so far.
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
            custom_content = json.toString();
        }
    }


}
