/*
 * Wraps a single phone number as a request body, and its toString shows it.
 */
package com.oblafen.base.http.requestbean;

/**
 * <p>手机号码参数</p>
 *
 */
public class PhoneReq {

    private String phone;

    public PhoneReq(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "PhoneReq{" +
                "phone='" + phone + '\'' +
                '}';
    }
}
