package com.briletor.android.livemulti;

import android.content.Context;

import com.briletor.plugin.lib.pgLibJNINode;

/**
 * Stand-in for the live-video SDK's node library set-up.
 */
public class pgLibLiveMultiNode {

    public static boolean NodeLibInit(Context context) {
        return pgLibJNINode.Initialize(context);
    }

    public static void NodeLibClean() {
        pgLibJNINode.Clean();
    }
}
