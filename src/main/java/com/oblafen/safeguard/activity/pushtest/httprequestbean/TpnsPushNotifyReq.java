/*
 * Request body for a TPNS notification to one token, with a click action that opens a fixed in-app
 * URI. The top level holds the message type, the audience and the token list. Message holds the
 * title and content, and its Android part holds the channel ids, notification id, expire time and
 * Action. Only the title and content vary, through the three-argument constructor.
 */
package com.oblafen.safeguard.activity.pushtest.httprequestbean;

import com.oblafen.base.utils.Utils;
import com.oblafen.safeguard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯tpns推送 - 点击通知后动作展示
 */
public class TpnsPushNotifyReq {

    private String message_type = "notify"; //推送消息类型-通知消息(notify)、透传消息(message)
    private String audience_type = "token";
    private final List<String> token_list = new ArrayList<>();
    private final Message message = new Message();

    public TpnsPushNotifyReq(String token) {
        this.token_list.add(token);
    }

    public TpnsPushNotifyReq(String token, String title, String content) {
        this.token_list.add(token);
        message.setTitle(title);
        message.setContent(content);
    }

    private static class Message {
        private String title = "音视频通话邀请通知"; //标题
        /**
         * Built from the app name resource each time a Message is created.
         */
        private String content = Utils.getString(R.string.app_name) + "邀请您通话"; //文本内容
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
        /**
         * All four channel id fields carry the same channel id string.
         */
        private final String n_ch_id = "channel_id_incoming_call";
        private final String xm_ch_id = "channel_id_incoming_call";
        private final String hw_ch_id = "channel_id_incoming_call";
        private final String oppo_ch_id = "channel_id_incoming_call";
        //同一条消息的通知id保持不变，新通知会覆盖旧通知
        private final int n_id = 1024;
        /**
         * Here expire_time is inside the Android part, whereas TpnsPushMessageReq keeps it at the
         * top level.
         */
        private final int expire_time = 800;
        //点击通知后动作
        private final Action action = new Action();
    }

    //腾讯tpns - 点击通知后动作
    private static class Action {
        /**
         * action_type 3 is paired with a callpush URI whose query string is fixed, so every
         * notification opens the page with the same parameters.
         */
        private int action_type = 3; //点击动作
        private String intent = "callpush://com.oblafen.safeguard/callincoming?callid=T1619145877668&communityname=邻好社区&usersno=20210423&name=8栋1单元1楼&time=20210423104437668&deviceno=104437"; //打开应用内特定页面
    }

}
