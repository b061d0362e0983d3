/*
 * Holds the token, new password and repeated password for resetting a user's password.
 */
package com.oblafen.base.http.requestbean;

/**
 * <p>用户重置密码请求参数</p>
 *
 */
public class UserResetReq {

    private String token;
    private String password;
    private String repassword;

    /**
     * Stores both password strings as given. Nothing here checks that they match.
     */
    public UserResetReq(String token, String password, String repassword) {
        this.token = token;
        this.password = password;
        this.repassword = repassword;
    }

    @Override
    public String toString() {
        return "UserResetReq{" +
                "token='" + token + '\'' +
                ", password='" + password + '\'' +
                ", repassword='" + repassword + '\'' +
                '}';
    }
}
