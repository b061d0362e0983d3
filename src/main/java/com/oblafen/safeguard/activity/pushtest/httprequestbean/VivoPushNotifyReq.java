/*
 * Request body for a vivo notification push to one regId. Every field except regId is set by its
 * initializer. The title and content defaults use the app name resource, and skipContent holds a
 * fixed intent URI.
 */
package com.oblafen.safeguard.activity.pushtest.httprequestbean;

import com.oblafen.base.utils.Utils;
import com.oblafen.safeguard.R;

import java.util.HashMap;
import java.util.Map;

public class VivoPushNotifyReq {

    private int notifyType = 4;
    private String title = "音视频通话邀请通知"; //标题
    private String content = Utils.getString(R.string.app_name) + "邀请您通话"; //文本内容
    private int timeToLive = 60; //生存时间
    private int skipType = 4;
    private String skipContent = "intent://com.oblafen.safeguard/callincoming?#Intent;scheme=callpush;launchFlags=0x4000000;S.callid=T1619145877668;S.communityname=%E9%82%BB%E5%A5%BD%E7%A4%BE%E5%8C%BA;S.usersno=20210423;S.name=%E6%89%8B%E5%8A%A8%E6%8E%A8%E9%80%81%E9%80%9A%E8%AF%9D%E9%82%80%E8%AF%B7%E6%B6%88%E6%81%AF;S.time=20210423104437668;S.deviceno=104437;end";
    private int networkType = 1;
    private int classification = 1; //类型，0:运营消息，1:系统消息
    /**
     * Starts empty, and nothing in this class adds to it.
     */
    private Map<String, String> clientCustomMap = new HashMap<>();
    /**
     * Taken from the clock at construction, so two requests built in the same millisecond share a
     * requestId.
     */
    private String requestId = String.valueOf(System.currentTimeMillis());
    private int pushMode = 0;
    private String regId;

    public VivoPushNotifyReq(String regId) {
        this.regId = regId;
    }

}
