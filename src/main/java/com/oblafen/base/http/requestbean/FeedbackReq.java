/*
 * Holds the token and text for adding a new feedback entry.
 */
package com.oblafen.base.http.requestbean;

/**
 * 反馈| 添加反馈
 */
public class FeedbackReq {
    private String token;
    private String content;

    public FeedbackReq(String token, String content) {
        this.token = token;
        this.content = content;
    }
}
