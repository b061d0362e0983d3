/*
 * Holds the token, call id, device number and status for answering or rejecting a call. Its three
 * constructors fill different subsets, and getters and setters cover every field except token.
 */
package com.oblafen.base.http.requestbean;

public class AgreeAndRejectCallReq {

    private String token;

    private String callid;
    private String deviceno;
    private String status;


    public AgreeAndRejectCallReq(String token, String callid, String deviceno, String status) {
        this.token = token;
        this.callid = callid;
        this.deviceno = deviceno;
        this.status = status;
    }


    /**
     * Leaves token null, and since no setter exists for it, the request goes without one.
     */
    public AgreeAndRejectCallReq(String callid, String deviceno, String status) {
        this.callid = callid;
        this.deviceno = deviceno;
        this.status = status;
    }

    /**
     * Prints token too, which appears as null when a shorter constructor was used.
     */
    @Override
    public String toString() {
        return "AgreeAndRejectCallReq{" +
                "callid='" + callid + '\'' +
                ", deviceno='" + deviceno + '\'' +
                ", status='" + status + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    /**
     * Leaves token and status null. Status can still be filled with setStatus.
     */
    public AgreeAndRejectCallReq(String callid, String deviceno) {
        this.callid = callid;
        this.deviceno = deviceno;
    }
}
