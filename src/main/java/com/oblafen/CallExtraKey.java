/*
 * String constants naming the keys for call data: message id, device number and name, call id,
 * call time, user id, and a push-validate-only flag.
 */
package com.oblafen;

public class CallExtraKey {
    /**
     * 消息id
     */
    public static final String NOTIFY_ID = "mid";
    /**
     * Key for the community name attached to a call.
     */
    public static final String COMMUNITY_NAME = "communityname";

    /**
     * 设备号
     */
    public static final String DEVICE_NO = "deviceno";

    /**
     * 设备名称
     */
    public static final String DEVICE_NAME = "name";

    /**
     * 通话Id
     */
    public static final String CALL_ID = "callid";

    /**
     * 通话时间
     */
    public static final String CALL_TIME = "time";
    /**
     * 用户ID
     */
    public static final String USER_ID = "usersno";

    /**
     * 是否只做推送校验
     */
    public static final String VALIDATE_ONLY = "pushValidateOnly";
}
