package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for Meizu's push SDK (not served): an unregistration's result ("200" = done). */
public class UnRegisterStatus {

    public String code;
    public String message;

    public UnRegisterStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
