/*
 * Holds the token, content and feedback number for adding feedback. The constructor's id argument
 * is stored in feedbackno.
 */
package com.oblafen.base.http.requestbean;

/**
 * 反馈| 添加反馈信息
 */
public class AddBackInfoReq {
    private String token;
    private String content;
    private String feedbackno;

    public AddBackInfoReq(String token, String content, String id) {
        this.token = token;
        this.content = content;
        this.feedbackno = id;
    }
}
