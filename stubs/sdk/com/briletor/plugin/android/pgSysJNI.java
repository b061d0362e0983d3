package com.briletor.plugin.android;

import android.content.Context;

import com.briletor.android.livemulti.pgLibLiveMultiRender;

/**
 * Stand-in for the live-video SDK's calls from its Java helpers into the native engine. The
 * stand-in engine sends no microphone or camera data anywhere, so those reports end here.
 */
public class pgSysJNI {

    public static Context SysGetContext(int iOption) {
        return pgLibLiveMultiRender.getInitializedContext();
    }

    public static void AudioInOnOpen(int iID) {
    }

    public static void AudioInOnRecord(int iID, byte[] data, int iLen) {
    }

    public static void AudioInOnClose(int iID) {
    }

    public static void VideoInOnOpen(int iID) {
    }

    public static void VideoInOnClose(int iID) {
    }
}
