/*
 * Holds the four login values, which are set once in the constructor and have no setters; it is
 * Serializable with a fixed serialVersionUID.
 */
package com.oblafen.base.preferences;

import java.io.Serializable;

/**
 * What a password login gives the web authorisation page.
 */
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;//登录token
    private String account;//帐号
    /**
     * Stored exactly as passed; LoginActivity passes the hash of the typed password, not the typed
     * password itself.
     */
    private String password;
    private String phone;//手机号

    public AccountInfo(String token, String account, String password, String phone) {
        this.token = token;
        this.account = account;
        this.password = password;
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }
}
