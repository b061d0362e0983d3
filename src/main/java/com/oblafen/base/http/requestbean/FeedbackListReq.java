/*
 * Holds only the user token for requesting the feedback list.
 */
package com.oblafen.base.http.requestbean;

/**
 * 反馈| 列表
 */
public class FeedbackListReq {
    private String token;

    public FeedbackListReq(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
