/*
 * Holds the phone, password and brand for a login request, all set once by the constructor.
 */
package com.oblafen.base.http.requestbean;

/**
 * <p>用户登陆请求参数</p>
 *
 */
public class UserLogInReq {
    private String phone;
    private String password;
    private String brand;

    /**
     * Shows phone and password only; brand is left out.
     */
    @Override
    public String toString() {
        return "UserLogInReq{" +
                "phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                '}';
    }

    public UserLogInReq(String phone, String password, String brand) {
        this.phone = phone;
        this.password = password;
        this.brand = brand;
    }
}
