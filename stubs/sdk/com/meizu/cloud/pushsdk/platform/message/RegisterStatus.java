package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for Meizu's push SDK (not served): a registration's result ("200" = done). */
public class RegisterStatus {

    public String code;
    public String message;
    private final String pushId;

    public RegisterStatus(String code, String message, String pushId) {
        this.code = code;
        this.message = message;
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
