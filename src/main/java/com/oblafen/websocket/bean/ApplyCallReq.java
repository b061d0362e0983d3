/*
 * Mutable holder for the call fields given to WsProtocolParser's hooks. The five-argument
 * constructor fills every field except communityname, which stays null until setCommunityname is
 * called. toString prints all six fields.
 */
package com.oblafen.websocket.bean;

public class ApplyCallReq {

    private String actionname;
    private String callid;
    private String devicename;
    private String deviceno;
    private String terminalId;

    private String communityname;


    /**
     * Leaves all six fields null.
     */
    public ApplyCallReq() {
    }

    /**
     * The arguments are all Strings, so swapping two of them still compiles. The parser passes the
     * action name, call id, device name and device number from the pulled message, then the
     * terminal id.
     */
    public ApplyCallReq(String actionname, String callid, String devicename, String deviceno,String terminalId) {
        this.actionname = actionname;
        this.callid = callid;
        this.devicename = devicename;
        this.deviceno = deviceno;
        this.terminalId = terminalId;
    }

    public String getCommunityname() {
        return communityname;
    }

    public void setCommunityname(String communityname) {
        this.communityname = communityname;
    }

    public void setActionname(String actionname) {
        this.actionname = actionname;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalId() {

        return terminalId;
    }
    public String getActionname() {
        return actionname;
    }


    public String getCallid() {
        return callid;
    }

    public String getDevicename() {
        return devicename;
    }


    public String getDeviceno() {
        return deviceno;
    }

    @Override
    public String toString() {
        return "ApplyCallReq{" +
                "actionname='" + actionname + '\'' +
                ", callid='" + callid + '\'' +
                ", devicename='" + devicename + '\'' +
                ", deviceno='" + deviceno + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", communityname='" + communityname + '\'' +
                '}';
    }
}
