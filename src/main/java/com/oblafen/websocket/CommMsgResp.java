/*
 * Plain data holder for a general WebSocket reply message. Its fields hold session and terminal
 * identifiers plus a message body, and toString renders all of them for logs.
 */
package com.oblafen.websocket;

/**
 * @Description:  WebSocket交互协议-响应通讯消息  通用
 */
public class CommMsgResp {

    private String sessionId;
    private String sessionMsg;
    private String terminalId;
    /**
     * Preset to "pullData" and has no getter or setter, so code in this class never changes it.
     */
    private String actionType = "pullData";

    public CommMsgResp() {
    }

    /**
     * Leaves sessionMsg null until setSessionMsg is called.
     */
    public CommMsgResp(String sessionId, String terminalId) {
        this.sessionId = sessionId;
        this.terminalId = terminalId;
    }

    @Override
    public String toString() {
        return "CommMsgResp{" +
                "sessionId='" + sessionId + '\'' +
                ", sessionMsg='" + sessionMsg + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", actionType='" + actionType + '\'' +
                '}';
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionMsg() {
        return sessionMsg;
    }

    public void setSessionMsg(String sessionMsg) {
        this.sessionMsg = sessionMsg;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }
}
