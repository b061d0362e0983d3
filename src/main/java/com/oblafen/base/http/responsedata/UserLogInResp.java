package com.oblafen.base.http.responsedata;

/**
 * The platform's answer to a password login: the login token and the user's account.
 */
public class UserLogInResp {

    /**
     * Gson fills these fields by name, so renaming one breaks reading the response.
     */
    private String token;//登录token
    private String account;//帐号

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }
}
