/*
 * Holds the token, call id, device number, status and the no value for ending a call, and defines
 * CloseType, a set of end reasons.
 */
package com.oblafen.base.http.requestbean;

public class CloseCallReq {

    private String token;

    private String callid;
    private String deviceno;
    private String status;
    private String no;

    /**
     * The argument order puts no before status, which differs from the field order.
     */
    public CloseCallReq(String token, String callid, String deviceno, String no, String status) {
        this.token = token;
        this.callid = callid;
        this.deviceno = deviceno;
        this.no = no;
        this.status = status;
    }

    /**
     * Lists only callid, deviceno and status, leaving token and no out.
     */
    @Override
    public String toString() {
        return "CloseCallReq{" +
                "callid='" + callid + '\'' +
                ", deviceno='" + deviceno + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * Pairs a string code with a Chinese description for each way a call can end. getValue returns
     * the code, not the constant name.
     */
    public enum CloseType{
        normal("0","正常挂断"),
        lineBusy("1","线路忙"),
        usedReject("2","用户拒绝"),
        userdNoReponse("3","用户无应答"),
        talkTimeout("4","通话超时"),
        cancelTalk("5","取消通话"),
        noUser("6","无用户"),
        networkFailed("7","网络异常"),
        other("3","其它");
        private String value;
        private String msg;

        private CloseType(String value, String msg) {
            this.value = value;
            this.msg = msg;
        }

        public String getValue() {
            return value;
        }

        /**
         * For example, talkTimeout prints CloseType{value=4, msg='通话超时'}.
         */
        @Override
        public String toString() {
            return "CloseType{" +
                    "value=" + value +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }
}
