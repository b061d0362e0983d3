/*
 * Plain mutable holder for the fields of a socket message: session id, action type, terminal id
 * and message body.
 */
package com.oblafen.safeguard.websocket;

public class WsMessage {

    private String sessionId;   // 对方传过来当前的会话ID,必填，
    private String actionType;  // 操作动作，占位使用()
    private String terminalId;  // 设备传递上来的设备编号,必填
    private String sessionMsg;

    /**
     * Short form for a message without a session; sessionId and sessionMsg stay null.
     */
    public WsMessage(String actionType, String terminalId) {
        this.actionType = actionType;
        this.terminalId = terminalId;
    }

    /**
     * Full form, setting all four fields at once.
     */
    public WsMessage(String sessionId, String actionType, String terminalId, String sessionMsg) {
        this.sessionId = sessionId;
        this.actionType = actionType;
        this.terminalId = terminalId;
        this.sessionMsg = sessionMsg;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getSessionMsg() {
        return sessionMsg;
    }

    public void setSessionMsg(String sessionMsg) {
        this.sessionMsg = sessionMsg;
    }

}
