/*
 * Keeps process-wide call state in static fields: a volatile in-call flag set and cleared by the
 * status methods, and the last stored IntentParam for busy-time urgent calls. setIntentParam
 * stores the result of copy(). Both filterSameCall overloads report a duplicate when a callid
 * equals the stored param's callid, and they return false while nothing is stored.
 */
package com.oblafen.constant;

import android.text.TextUtils;

import com.oblafen.PhoneLogger;
import com.oblafen.websocket.bean.IntentParam;

/**
 * 全局对象
 */
public class GlobalState {
    //通话状态
    public static volatile boolean phoneStatus = false;
    //忙时紧急通话数据
    public static IntentParam intentParam = null;
    //忙时紧急批量发送
    public static void setIntentParam(IntentParam intentParam) {
        GlobalState.intentParam = (IntentParam)intentParam.copy();
    }
    //获取忙时紧急批量发送
    public static IntentParam getIntentParam() {
        return GlobalState.intentParam;
    }
    //去重复callid
    public static boolean filterSameCall(String callid){
        // A null or empty callid never counts as a duplicate.
        if(intentParam != null && !TextUtils.isEmpty(callid)){
            if(callid.equals(intentParam.getCallid())){
                return true;
            }
        }
        return false;
    }
    //去重复callid
    public static boolean filterSameCall(IntentParam inParam){
        boolean isSame = false;
        if(intentParam != null && inParam != null){
            // Both params are logged before the comparison.
            PhoneLogger.i("inParam:" + inParam.toString() + "," + intentParam.toString());
            if(inParam.getCallid().equals(intentParam.getCallid())){
                //相同的Callid过滤
                PhoneLogger.i("相同的Callid过滤");
                isSame = true;
            }else {
                isSame = false;
            }
        }else{
            isSame = false;
        }
        return isSame;
    }

    //打开通话状态状态
    public static void enablePhoneStatus() {
        GlobalState.phoneStatus = true;
    }
    //获得通话状态
    public static boolean isEnablePhoneStatus() {
        return GlobalState.phoneStatus;
    }
    //清除通话状态
    public static void cleanPhoneStatus() {
        GlobalState.phoneStatus = false;
    }
}
