/*
 * Request body for an OPPO notification sent to one registration id. target_type 2 selects
 * targeting by registration id, target_value holds that id, and verify_registration_id is set.
 * Both constructors create the Notification first; the three-argument one then replaces its
 * default title and content. The default content is built from the app name resource each time a
 * Notification is created.
 */
package com.oblafen.safeguard.activity.pushtest.httprequestbean;

import com.oblafen.base.utils.Utils;
import com.oblafen.safeguard.R;

public class OppoPushNotifyReq {

    private final boolean verify_registration_id = true;
    /**
     * A boxed Short rather than a primitive; the literal 2 is autoboxed.
     */
    private final Short target_type = 2; //2：按registration_id推送
    private final String target_value;
    private final Notification notification;

    public OppoPushNotifyReq(String registrationId) {
        this.notification = new Notification();
        this.target_value = registrationId;
    }

    public OppoPushNotifyReq(String registrationId, String title, String content) {
        this.notification = new Notification();
        this.target_value = registrationId;
        notification.setTitle(title);
        notification.setContent(content);
    }

    //OPPO-通知消息展示
    private static class Notification {
        private String title = "音视频通话邀请通知"; //标题
        private String content = Utils.getString(R.string.app_name) + "邀请您通话"; //文本内容
        private final int show_ttl = 21600; //消息在通知栏展示的时长
        private final int notify_id = 1024; //消息通知标识
        private final boolean off_line = true;
        private final int off_line_ttl = 60; // 离线消息的存活时间(即缓存时间)，单位：秒。若设为 0，则不进行离线消息缓存
        /**
         * Action type 5 is paired with click_action_url. action_parameters holds a fixed JSON
         * object string whose quotes are escaped in the Java literal, so its call values are the
         * same on every send.
         */
        private final int click_action_type = 5;
        private final String click_action_url = "callpush://com.oblafen.safeguard/callincoming";
        private final String action_parameters = "{\"callid\":\"RT1619145877666\",\"communityname\":\"示例社区\",\"usersno\":\"202104231506210213564785\",\"name\":\"8栋1单元1楼大门\",\"time\":\"20210423104437668\",\"deviceno\":\"10443ADFDFDSF3432452342347\"}";
        //channel_id 创建的通知渠道的id
        private final String channel_id = "channel_id_incoming_call"; // 可显示消息：Channel Id 。Android O 为了更好的用户体验，新增 NotificationCannel，通过 Channel 给通知进行分组。不填：选择默认 Channel，若默认 Channel 不存在，则自动创建默认 Channel。填写：则若创建过该 Channel，走正常推送流程；若没有创建，则走默认 Channel，见上。

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
