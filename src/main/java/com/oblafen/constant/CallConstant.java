package com.oblafen.constant;

/**
 * <pre>
 *     desc   : 通话服务常用常量
 * </pre>
 */
public class CallConstant {

    /** 通话界面参数 */
    public static final String KEY_INTENT_PARAM = "key.KEY_INTENT_PARAM";

    /** 恢复通话界面消息类型 */
    public static final String KEY_RESUME_CALL = "key.RESUME_CALL";

    /** 关闭通话界面消息类型 */
    public static final String KEY_CLOSE_CALL = "key.CLOSE_CALL";

    /** 恢复通话界面消息 - 是否开启了视频通话 布尔值 */
    public static final String KEY_CALL_VIDEO_ENABLED = "key.CALL_VIDEO_ENABLED";

}
