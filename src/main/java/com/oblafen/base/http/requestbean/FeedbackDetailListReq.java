/*
 * Asks for the detail list of one feedback entry, identified by token and feedback number.
 */
package com.oblafen.base.http.requestbean;

/**
 * 反馈|详情列表
 */
public class FeedbackDetailListReq {
    private String token;
    private String feedbackno;

    /**
     * The id argument is stored as feedbackno.
     */
    public FeedbackDetailListReq(String token, String id) {
        this.token = token;
        this.feedbackno = id;
    }

    @Override
    public String toString() {
        return "FeedbackDetailListReq{" +
                "token='" + token + '\'' +
                ", feedbackno='" + feedbackno + '\'' +
                '}';
    }
}
