/*
 * Request body for a Huawei notification push aimed at one token. Building it chains the Message,
 * Android and Notification constructors. Android also builds a small JSON data string holding
 * pushValidateOnly and the current yyyyMMdd date. The one-argument constructor keeps the default
 * title and body. The three-argument one overwrites them through the Notification setters once the
 * nested objects exist. Apart from title and body, every field is final and fixed, including the
 * click intent URI.
 */
package com.oblafen.safeguard.activity.pushtest.httprequestbean;

import com.oblafen.base.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HuaweiPushNotifyReq {

    private final boolean validate_only = false;
    private final Message message;

    public HuaweiPushNotifyReq(String token) {
        this.message = new Message();
        message.token.add(token);
    }

    /**
     * The setters run after construction, so a null title or content replaces the default with
     * null.
     */
    public HuaweiPushNotifyReq(String token, String title, String content) {
        this.message = new Message();
        message.token.add(token);
        message.android.notification.setTitle(title);
        message.android.notification.setBody(content);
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
        private final Notification notification;
        private final int collapse_key = -1;
        private final String urgency = "HIGH";
        private final String category = "VOIP";
        /**
         * ttl is held as the text "60" rather than a number, and it is the same for every
         * instance.
         */
        private final String ttl = "60";
        private final String data;

        public Android() {
            this.notification = new Notification();

            JSONObject json = new JSONObject();
            // Only two keys here, against seven in HuaweiPushMessageReq. A failed put leaves data
            // with whatever was added before it.
            try {
                json.put("pushValidateOnly", true);
                json.put("usersno", DateUtils.getCurrentDateSimpleFormat("yyyyMMdd"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            data = json.toString();
        }

        //华为-通知消息展示
        private static class Notification {
            /**
             * Not final, so setTitle can replace it; body below is mutable in the same way.
             */
            private String title = "8栋1单元"; //标题
            private String body = "邀请您进行视频通话…"; //文本内容
            private final String image = ""; //图标url
            private final int style = 0; //0-默认样式，展开状态只展示文本内容。1-大文本样式，文本内容较多时，通知消息展示为大文本样式。3-多图样式，通知消息右边展示一张图片。
            /**
             * 1000 * 60 gives 60000.
             */
            private final int auto_clear = 1000 * 60; //消息自动清除时间（ms），指定时间后自动删除该通知消息
            private final int notify_id = 1024; //消息通知标识
            private final boolean auto_cancel = true; //点击消息后是否清除
            private final String importance = "NORMAL"; //通知消息优先级MIN-低优先级，NORMAL-标准通知消息
            private final boolean use_default_light = true; //是否使用默认呼吸灯
            private final String visibility = "PUBLIC"; //公开 PUBLIC：在所有锁屏和亮屏界面上显示；私有 PRIVATE：仅在锁屏和亮屏界面上显示非敏感信息，但不会隐藏图标，字段缺省时为PRIVATE，对应权限：手机常规：华为推送服务(pushnotification)，"锁屏显示PUSH通知"为"关闭"（默认是关闭），"锁屏显示PUSH通知"为"开启"时（用其他手机打开该权限），visibility字段可以为"PUBLIC"和"PRIVATE"，若为"PRIVATE"则显示"此内容已被隐藏"（默认方式）
            /**
             * The /raw/ path names the same call_incoming_ring raw resource that
             * XiaomiPushTestActivity puts in its sound URI.
             */
            private final String sound = "/raw/call_incoming_ring"; //通知消息铃声，"default" - 使用系统默认声音，"/raw/xxx" - 使用应用自定义资源声音，"" - 无声音，消息默认不带声音提醒 权限要求：华为推送服务(pushnotification)
            private final boolean default_sound = false; //是否使用默认提示音 权限要求：华为推送服务(pushnotification)
            private final boolean use_default_vibrate = true; //是否使用默认震动 权限要求：华为推送服务(pushnotification)
            /**
             * Created with each Notification, so every request carries the same fixed intent.
             */
            private final ClickAction click_action = new ClickAction();
            private final String channel_id = "channel_id_incoming_call"; //通知渠道ID
            private final boolean foreground_show = true; //消息在前台是否弹出横幅（不缺省）

            public void setTitle(String title) {
                this.title = title;
            }

            public void setBody(String body) {
                this.body = body;
            }
        }

        //华为-动作详情
        private static class ClickAction {
            /**
             * type 1 is paired with the intent field below. Both are non-final, but nothing in
             * this class changes them.
             */
            private int type = 1; //点击动作
            private String intent = "intent://com.oblafen.safeguard/callincoming?#Intent;scheme=callpush;launchFlags=0x4000000;S.callid=T1619145877668;S.communityname=%E9%82%BB%E5%A5%BD%E7%A4%BE%E5%8C%BA;S.usersno=20210423;S.name=%E6%89%8B%E5%8A%A8%E6%8E%A8%E9%80%81%E9%80%9A%E8%AF%9D%E9%82%80%E8%AF%B7%E6%B6%88%E6%81%AF;S.time=20210423104437668;S.deviceno=104437;end"; //打开应用内特定页面
        }
    }

}
