package com.huawei.hms.push;

/** Stand-in for Huawei's push SDK (not served): the token scope. */
public class HmsMessaging {

    public static final String DEFAULT_TOKEN_SCOPE = "HCM";
}
