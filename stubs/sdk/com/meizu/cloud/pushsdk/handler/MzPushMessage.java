package com.meizu.cloud.pushsdk.handler;

/** Stand-in for Meizu's push SDK (not served): a notification message. */
public class MzPushMessage {
}
