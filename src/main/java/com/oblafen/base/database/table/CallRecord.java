/*
 * Room entity for one row of call_record, keyed by callId. The constructor fills the fields known
 * when the call first arrives and stamps the creation moment twice: as the long recordTime, which
 * the expiry delete and the newest-first query compare, and as formatted text in responseTime. The
 * answer columns and the connection, end, duration and door columns start null, false or 0 and are
 * filled later by the targeted updates in CallRecordDao. recordType is set only through its
 * setter.
 */
package com.oblafen.base.database.table;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.oblafen.base.utils.DateUtils;

import java.util.Date;

@Entity(tableName = "call_record")
public class CallRecord {
    /**
     * Room requires a non-null key, yet the constructor stores whatever it receives, so the caller
     * must supply a non-null id.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "call_id")
    private String callId;
    @ColumnInfo(name = "record_type")
    private String recordType;
    /**
     * Holds epoch milliseconds; deleteExpired removes rows below its cutoff and findByDescLimit
     * sorts on this column.
     */
    @ColumnInfo(name = "record_time")
    private long recordTime;
    @ColumnInfo(name = "response_time")
    private String responseTime; //推送获取通话记录时间
    @ColumnInfo(name = "push_brand")
    private String pushBrand;
    @ColumnInfo(name = "message_type")
    private String messageType;
    @ColumnInfo(name = "user_id")
    private String userId; //被叫用户Id
    @ColumnInfo(name = "call_time")
    private String callTime; //推送呼叫时间
    @ColumnInfo(name = "device_no")
    private String deviceNo; //呼叫设备编号
    @ColumnInfo(name = "community_name")
    private String communityName;
    @ColumnInfo(name = "device_name")
    private String deviceName;

    /**
     * Written by updateByAnswered together with answerTime and answerReason.
     */
    @ColumnInfo(name = "answer_type")
    private String answerType;  //值为空则未应答，否则就是已应答
    @ColumnInfo(name = "answer_time")
    private String answerTime;  //应答时间
    @ColumnInfo(name = "answer_reason")
    private String answerReason;  //应答原因

    /**
     * Written with the other call-end columns by updateByCallEnd, and false until then.
     */
    @ColumnInfo(name = "connected")
    private boolean connected;  //是否已建立通话
    @ColumnInfo(name = "connecte_time")
    private String connecteTime;
    @ColumnInfo(name = "end_time")
    private String endTime;
    @ColumnInfo(name = "end_reason")
    private String endReason;  //通话挂断原因码或建立异常原因码
    /**
     * Stays 0 until a call-end update stores the caller's value.
     */
    @ColumnInfo(name = "call_duration")
    private int callDuration;  //通话时长
    @ColumnInfo(name = "door_opened")
    private boolean doorOpened;  //呼叫期间是否开过门、梯


    /**
     * Room can build rows through this constructor because each parameter name matches a field.
     * The columns it leaves out are then set through the setters, so the stored recordTime and
     * responseTime replace the fresh values computed here.
     */
    public CallRecord(String callId, String pushBrand, String messageType, String userId, String callTime, String deviceNo,
                      String communityName, String deviceName) {
        this.callId = callId;
        // One Date feeds both time fields, so they cannot differ by the few milliseconds two
        // separate clock reads could allow.
        Date current = new Date();
        this.recordTime = current.getTime();
        this.responseTime = DateUtils.getDateSimpleFormat(current);
        this.pushBrand = pushBrand;
        this.messageType = messageType;
        this.userId = userId;
        this.callTime = callTime;
        this.deviceNo = deviceNo;
        this.communityName = communityName;
        this.deviceName = deviceName;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists every field in declaration order, and null values print as the text null.
        return "CallRecord{" +
                "callId='" + callId + '\'' +
                ", recordType='" + recordType + '\'' +
                ", recordTime=" + recordTime +
                ", responseTime='" + responseTime + '\'' +
                ", pushBrand='" + pushBrand + '\'' +
                ", messageType='" + messageType + '\'' +
                ", userId='" + userId + '\'' +
                ", callTime='" + callTime + '\'' +
                ", deviceNo='" + deviceNo + '\'' +
                ", communityName='" + communityName + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", answerType=" + answerType +
                "', answerTime='" + answerTime + '\'' +
                ", answerReason='" + answerReason + '\'' +
                ", connected=" + connected +
                ", connecteTime='" + connecteTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", endReason='" + endReason + '\'' +
                ", callDuration=" + callDuration +
                ", doorOpened=" + doorOpened +
                '}';
    }

    public String getCallId() {
        return callId;
    }

    /**
     * Changing the key after insertion makes update and delete target a different row, or none.
     */
    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public long getRecordTime() {
        return recordTime;
    }

    /**
     * Changing this value moves when the row expires and where it sorts in findByDescLimit.
     */
    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    public String getPushBrand() {
        return pushBrand;
    }

    public void setPushBrand(String pushBrand) {
        this.pushBrand = pushBrand;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAnswerType() {
        return answerType;
    }

    /**
     * Any non-empty text makes CallRecordOpt.isResponsed report the call as answered.
     */
    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public String getAnswerReason() {
        return answerReason;
    }

    public void setAnswerReason(String answerReason) {
        this.answerReason = answerReason;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getConnecteTime() {
        return connecteTime;
    }

    public void setConnecteTime(String connecteTime) {
        this.connecteTime = connecteTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndReason() {
        return endReason;
    }

    /**
     * Holds either a hangup reason or an error reason, since updateByCallError writes into this
     * same column.
     */
    public void setEndReason(String endReason) {
        this.endReason = endReason;
    }

    public int getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }

    public boolean isDoorOpened() {
        return doorOpened;
    }

    /**
     * The DAO also writes this column through updateByCallEnd without going through this setter.
     */
    public void setDoorOpened(boolean doorOpened) {
        this.doorOpened = doorOpened;
    }
}
