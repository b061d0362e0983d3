/*
 * Holds the reply sent from the WS server back to a calling host: a session id, a session message,
 * the terminal id, and an action type that defaults to "pullData". The two-argument constructor
 * fills only the session and terminal ids, so sessionMsg stays null until setSessionMsg is called.
 */
package com.oblafen.safeguard.websocket;

/**
 * 从WS业务服务器，回复给呼叫主机的命令
 */
public class CommMsgResp {
    private String sessionId;
    private String sessionMsg;
    private String terminalId;//呼叫主机id
    /**
     * No accessor in this class changes or exposes this field except toString, so each instance
     * keeps "pullData".
     */
    private String actionType = "pullData";

    public CommMsgResp(){}
    public CommMsgResp(String sessionId,String terminalId){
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
