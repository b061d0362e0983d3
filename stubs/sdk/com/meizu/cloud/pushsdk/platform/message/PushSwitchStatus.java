package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for Meizu's push SDK (not served): a status that the app only logs. */
public class PushSwitchStatus {
}
