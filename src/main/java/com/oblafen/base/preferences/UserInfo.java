/*
 * Mutable bean with a getter and setter for each of its nine string fields and no other logic, so
 * every field stays null until something sets it. Part of it comes from the web authorisation
 * page, and the rest from the login: LoginActivity saves the object it receives in webAuthSucceed
 * through AppPreferencesHelper.saveUserInfo. Nothing here checks that a value is present, so
 * readers such as the login screen's phone prefill must allow for nulls.
 */
package com.oblafen.base.preferences;

/**
 * The logged-in user: what the web authorisation page hands over, plus the account, password, phone and
 * login token of the login. Stored as JSON by AppPreferencesHelper.
 */
public class UserInfo {

    private String userId;//用户编号
    private String username;//用户名
    private String usersPhoto;//头像地址
    private String personNo;//人员编号（开门时发给门口机）
    private String websocketUrl;//Socket地址
    private String account;//帐号
    /**
     * Kept as set, with no hashing or masking here, so whether it holds a hash depends on whoever
     * fills it.
     */
    private String password;
    private String phone;//手机号
    private String token;//登录token

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsersPhoto() {
        return usersPhoto;
    }

    public void setUsersPhoto(String usersPhoto) {
        this.usersPhoto = usersPhoto;
    }

    public String getPersonNo() {
        return personNo;
    }

    public void setPersonNo(String personNo) {
        this.personNo = personNo;
    }

    public String getWebsocketUrl() {
        return websocketUrl;
    }

    public void setWebsocketUrl(String websocketUrl) {
        this.websocketUrl = websocketUrl;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
