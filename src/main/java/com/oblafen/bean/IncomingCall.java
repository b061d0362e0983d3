/*
 * Holds one incoming intercom call as a serializable value. Identity and device details are fixed
 * at construction. Flags for confirmation, waiting and answering can change. Connection details
 * are set after the call service is reached. Call-time checks parse callTime with the pattern
 * yyyyMMddHHmmssSSS and fall back to 0 or false when it is empty or unparseable. Waiting time is
 * measured on the elapsedRealtime clock from when the object was created. Being Serializable lets
 * it travel in a Bundle to the answering fragment.
 */
package com.oblafen.bean;

import android.os.SystemClock;
import android.text.TextUtils;

import com.oblafen.IncomingMessageType;
import com.oblafen.base.AppManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * <pre>
 *     desc   : 来电通话信息
 * </pre>
 */
public class IncomingCall implements Serializable {

    /** 推送品牌 */
    private String pushBrand;
    /** 推送消息类型，如 websocket 长链接消息 */
    private String messageType;
    /** 用户工号 */
    private String personNo;
    /** 用户id */
    private String userId;
    /** 来电的通话Id获取通话信息使用 */
    private String callId;
    /** 来电的事件时间 格式："yyyyMMddHHmmssSSS */
    private String callTime;
    /** 来电设备编号 */
    private String deviceNo;
    /** 来点设备所在小区名称 */
    private String communityName;
    /** 来电设备名称 */
    private String deviceName;
    /** 消息id */
    private String notifyId;
    /** 是否已经确认过来电 */
    private boolean confirmedCalling;
    /** 是否正在等待连接通话服务 */
    private boolean waiting;
    /** 是否正在接听来点 */
    private boolean answering;
    /**
     * Waiting limit in seconds, compared against the whole seconds returned by getWaitedDuration.
     */
    private final int WAITING_TIMEOUT_TIME = 60;
    /** 收到来电时间戳 */
    private long receivedTime = SystemClock.elapsedRealtime();

    // 连接通话服务获得的相关数据
    private String connectDomain;
    private String connectAccount;
    private String connectPassword;
    private String accountRecordNo;
    private boolean enableVideo;

    public IncomingCall(final String pushBrand, final String messageType, final String userId, final String callId,
            final String callTime, final String deviceNo, final String communityName, final String deviceName,
            final String notifyId) {
        this.pushBrand = pushBrand;
        this.messageType = messageType;
        // personNo comes from the currently signed-in user held by AppManager, not from the push
        // data, so the call is bound to whoever is signed in when it is created.
        this.personNo = AppManager.getUserInfo().getPersonNo();
        this.userId = userId;
        this.callId = callId;
        this.callTime = callTime;
        this.deviceNo = deviceNo;
        this.communityName = communityName;
        this.deviceName = deviceName;
        this.notifyId = notifyId;
    }

    public String getPushBrand() {
        return pushBrand;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getPersonNo() {
        return personNo;
    }

    public String getUserId() {
        return userId;
    }

    public String getCallId() {
        return callId;
    }

    public String getCallTime() {
        return callTime;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public boolean isConfirmedCalling() {
        return confirmedCalling;
    }

    public void setConfirmedCalling(final boolean confirmedCalling) {
        this.confirmedCalling = confirmedCalling;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(final boolean waiting) {
        this.waiting = waiting;
    }

    public boolean isAnswering() {
        return answering;
    }

    public void setAnswering(final boolean answering) {
        this.answering = answering;
    }

    public String getConnectDomain() {
        return connectDomain;
    }

    public void setConnectDomain(final String connectDomain) {
        this.connectDomain = connectDomain;
    }

    public String getConnectAccount() {
        return connectAccount;
    }

    public void setConnectAccount(final String connectAccount) {
        this.connectAccount = connectAccount;
    }

    public String getConnectPassword() {
        return connectPassword;
    }

    public void setConnectPassword(final String connectPassword) {
        this.connectPassword = connectPassword;
    }

    public String getAccountRecordNo() {
        return accountRecordNo;
    }

    public void setAccountRecordNo(final String accountRecordNo) {
        this.accountRecordNo = accountRecordNo;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(final boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    /**
     * A call that came over the socket maps to "1"; null or any other message type maps to "0".
     */
    public String getMessageTypeStatus() {
        return IncomingMessageType.SOCKET.mName.equals(messageType) ? "1" : "0";
    }

    /**
     * Converts callTime to epoch milliseconds. Empty or unparseable text yields 0 rather than an
     * exception, so callers must treat 0 as unknown.
     */
    public long getCallTimeStamp() {
        if (!TextUtils.isEmpty(callTime)) {
            try {
                return new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(callTime).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Same parsing as getCallTimeStamp but for any supplied string, returning 0 on empty or bad
     * input.
     */
    public static long getCallStartTimeStamp(final String callStartTime) {
        if (!TextUtils.isEmpty(callStartTime)) {
            try {
                return new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(callStartTime).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * True only when callTime parses and differs from the wall clock by more than five minutes in
     * either direction. For example, a call stamped six minutes ago gives 360000 > 300000. An
     * empty or unparseable time gives false, so it never counts as timed out.
     */
    public boolean isSureCallTimeout() {
        long timeout = 1000L * 60 * 5;
        if (!TextUtils.isEmpty(callTime)) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                long time = simpleDateFormat.parse(callTime).getTime();
                long now = System.currentTimeMillis();
                long abs = Math.abs(time - now);
                return abs > timeout;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Mirror of isSureCallTimeout with a one-minute window: true when |callTime - now| is at most
     * 60000 ms. An empty or bad callTime yields false here too, so such a call is neither timed
     * out nor inside the valid window.
     */
    public boolean isProbablyWithinValidTime() {
        long timeout = 1000L * 60;
        if (!TextUtils.isEmpty(callTime)) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                long time = simpleDateFormat.parse(callTime).getTime();
                long now = System.currentTimeMillis();
                long abs = Math.abs(time - now);
                return abs <= timeout;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public int getWaitedDuration() {
        long currentTimestamp = SystemClock.elapsedRealtime();
        // Integer division truncates, so 2999 ms counts as 2 s. Any negative difference is clamped
        // to 0.
        int duration = (int) ((currentTimestamp - receivedTime) / 1000);
        return duration < 0 ? 0 : duration;
    }

    public int getWaitingRemainTime() {
        int waitedDuration = getWaitedDuration();
        // Counts down from 60: after 45 s waited it returns 15, and from 60 s on it stays at 0.
        return waitedDuration >= WAITING_TIMEOUT_TIME ? 0 : WAITING_TIMEOUT_TIME - waitedDuration;
    }

}
