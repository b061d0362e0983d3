package com.tencent.android.tpush;

/** Stand-in for TPNS (not served): a notification was shown. */
public class XGPushShowedResult {
}
