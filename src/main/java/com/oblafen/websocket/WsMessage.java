/*
 * Data holder for an outgoing WebSocket request. Gson turns it into the JSON sent by
 * WebSocketManager, as with the login message.
 */
package com.oblafen.websocket;

/**
 * @Description:  WebSocket交互协议-请求通讯消息  通用
 */
public class WsMessage {

    private String sessionId;

    private String actionType;

    private String terminalId;

    private String sessionMsg;

    /**
     * Two-field form used for login. sessionId and sessionMsg stay null, and GsonHelper's Gson
     * omits null fields, so the JSON holds only actionType and terminalId.
     */
    public WsMessage(String actionType, String terminalId) {
        this.actionType = actionType;
        this.terminalId = terminalId;
    }

    /**
     * Full form for messages tied to a session.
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
