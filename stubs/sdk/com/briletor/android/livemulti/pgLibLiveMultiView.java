package com.briletor.android.livemulti;

import android.view.SurfaceView;

import com.briletor.plugin.android.pgSysWnd;
import com.briletor.plugin.lib.pgLibJNINode;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the live-video SDK's video windows: a pgSysWnd per name, made with the context
 * that the render was initialised with.
 */
public class pgLibLiveMultiView {

    private static final Map<String, pgSysWnd> VIEWS = new HashMap<>();

    /** A new window under the name for each call; null before the render is initialised. */
    public static synchronized SurfaceView Get(String sName) {
        if (pgLibLiveMultiRender.sContext == null)
            return null;
        pgSysWnd view = new pgSysWnd(pgLibLiveMultiRender.sContext);
        VIEWS.put(sName, view);
        return view;
    }

    public static synchronized void Release(SurfaceView view) {
        VIEWS.values().remove(view);
    }

    /** Views here play no local files, so no node stands behind them. */
    public static pgLibJNINode GetNodeByView(SurfaceView view) {
        return null;
    }
}
