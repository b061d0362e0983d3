/*
 * Holds the token sent when a user logs out.
 */
package com.oblafen.base.http.requestbean;

/**
 * 用户退出登录
 */
public class LogoutReq {
    private String token;

    public LogoutReq(String token) {
        this.token = token;
    }
}
