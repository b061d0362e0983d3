/*
 * Gathers push registration data: tokens, phone, brand details and user number. It has no
 * constructor arguments and no getters, so callers fill fields through the setters, and any field
 * not set stays null.
 */
package com.oblafen.base.http.requestbean;

public class PushTokenReq {
    private String token, phone, phonebrand, brandType, brandToken, usertoken,
            userno, tpnsToken;

    /**
     * Writes the lowercase usertoken field, not token, which setToken fills.
     */
    public void setUserToken(String userToken) {
        this.usertoken = userToken;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPhonebrand(String phonebrand) {
        this.phonebrand = phonebrand;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public void setBrandToken(String brandToken) {
        this.brandToken = brandToken;
    }

    public void setTpnsToken(String tpnsToken) {
        this.tpnsToken = tpnsToken;
    }
}
