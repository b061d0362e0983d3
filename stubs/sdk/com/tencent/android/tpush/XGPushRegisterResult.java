package com.tencent.android.tpush;

/** Stand-in for TPNS (not served): the tokens of a registration. */
public class XGPushRegisterResult {

    private final String token, otherPushToken;

    public XGPushRegisterResult(String token, String otherPushToken) {
        this.token = token;
        this.otherPushToken = otherPushToken;
    }

    public String getToken() {
        return token;
    }

    public String getOtherPushToken() {
        return otherPushToken;
    }
}
