/*
 * Holds the sip number, room number and device number used to end a talk. The constructor sets all
 * three, and each has a plain getter and setter.
 */
package com.oblafen.base.http.requestbean;

public class CloseTalkReq {

    private String sipno;
    private String roomno;
    private String deviceno;

    public CloseTalkReq(String sipno, String roomno, String deviceno) {
        this.sipno = sipno;
        this.roomno = roomno;
        this.deviceno = deviceno;
    }

    public String getSipno() {
        return sipno;
    }

    public void setSipno(String sipno) {
        this.sipno = sipno;
    }

    public String getRoomno() {
        return roomno;
    }

    public void setRoomno(String roomno) {
        this.roomno = roomno;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }
}
