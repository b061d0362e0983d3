/*
 * Read-only holder for the sessionPullMsg part of a pulled request. It has no setters, so its
 * fields are filled by reflection, as Gson does in WebSocketManager.dealReceivedMsg.
 */
package com.oblafen.websocket;

/**
 * @Description:  WebSocket交互协议-请求数据 通用 sessionPullMsg
 */
public class SessionPullMsg {

    private String actionname;
    private String callid;
    private String devicename;
    private String deviceno;
    private String communityname;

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

    public String getCommunityname() {
        return communityname;
    }
}
