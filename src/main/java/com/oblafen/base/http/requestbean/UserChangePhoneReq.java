/*
 * Holds the token, verification code and new phone number for changing a user's phone.
 */
package com.oblafen.base.http.requestbean;

/**
 * <p>用户修改手机号参数</p>
 *
 */
public class UserChangePhoneReq {

    private String token;
    private String code;
    private String phone;

    @Override
    public String toString() {
        return "UserChangePhoneReq{" +
                "token='" + token + '\'' +
                ", code='" + code + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }

    /**
     * Takes token, code, phone in that order, all Strings, so swapped arguments are not caught.
     */
    public UserChangePhoneReq(String token, String code, String phone) {
        this.token = token;
        this.code = code;
        this.phone = phone;
    }
}
