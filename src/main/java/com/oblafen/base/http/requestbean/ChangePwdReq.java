/*
 * Holds the phone, new password, repeated password and verification code for a password reset.
 * Every value is fixed by the constructor.
 */
package com.oblafen.base.http.requestbean;

/**
 * <p>重置密码请求参数</p>
 *
 */
public class ChangePwdReq {

    private String phone;
    private String password;
    private String repassword;
    private String code;

    @Override
    public String toString() {
        return "ChangePwdReq{" +
                "phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", repassword='" + repassword + '\'' +
                ", code='" + code + '\'' +
                '}';
    }

    /**
     * Arguments go phone, password, repassword, code. All four are Strings, so a wrong order
     * compiles without error.
     */
    public ChangePwdReq(String phone, String password, String repassword, String code) {
        this.phone = phone;
        this.password = password;
        this.repassword = repassword;
        this.code = code;
    }
}
