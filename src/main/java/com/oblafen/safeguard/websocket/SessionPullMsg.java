/*
 * Holds a pull-type command that the WS server dispatches to a calling host, as eight string
 * fields exposed only through getters. No constructor or setter assigns them, so they can only be
 * filled by reflection-based binding such as Gson's fromJson; otherwise every getter returns null.
 */
package com.oblafen.safeguard.websocket;

/**
 * 从WS业务服务器，发派呼叫主机的拉取类型命令
 */
public class SessionPullMsg {
    private String actionname;
    private String callid;
    private String communityname;
    private String devicename;
    private String deviceno;
    private String token;
    private String type;
    private String username;


    public String getActionname() {
        return actionname;
    }

    public String getCallid() {
        return callid;
    }

    public String getDeviceno() {
        return deviceno;
    }

    public String getCommunityname() {
        return communityname;
    }
    public String getDevicename() {
        return devicename;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

}
