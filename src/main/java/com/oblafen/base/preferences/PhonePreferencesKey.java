/*
 * Key names kept in preferences for the incoming-call ring and vibrate switches, call state,
 * echo-cancellation calibration time and login parameters. CALL_STATE alone is upper case, so
 * lookups must match that exact string.
 */
package com.oblafen.base.preferences;

/**
 * @desc 保存sp文件的Key
 */
public class PhonePreferencesKey {

    /**
     * 是否弹出过后台保活提醒
     */
    public static final String BACKGROUND_POPUP_REMINDERD = "backgroundPopupReminderd";

    /**
     * 新来电铃声开关
     */
    public static final String INCOMING_CALL_SOUND = "incomingCallSound";

    /**
     * 新来电振动开关
     */
    public static final String INCOMING_CALL_VIBRATION = "incomingCallVibration";

    /**
     * 通话状态
     */
    public static final String CALL_STATE = "CALL_STATE";

    /**
     * 声学回声消除标定时间
     */
    public static final String EC_CALIBRATION_TIME = "ecCalibrationTime";

    public static final String LOGIN_PARAMETERS = "loginParameters";


}
