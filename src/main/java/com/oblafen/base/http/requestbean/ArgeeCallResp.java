package com.oblafen.base.http.requestbean;

/**
 * The platform's answer to agreecall: the call record number and the live-video login (server,
 * account and password).
 */
public class ArgeeCallResp {

    /**
     * Gson fills these fields by name, so renaming a field changes the JSON key that is read.
     */
    private String no;//通话记录编号
    private String url;//视频服务地址
    private String account;//视频服务帐号（门口机）
    private String pwd;//视频服务密码

    public String getNo() {
        return no;
    }

    public String getUrl() {
        return url;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
