package com.briletor.android.livemulti;

import android.view.SurfaceView;

import com.briletor.plugin.android.pgSysWnd;
import com.briletor.plugin.lib.pgLibJNINode;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the live-video SDK's video windows: one pgSysWnd per name, made with the context
 * that the render was initialised with.
 */
public class pgLibLiveMultiView {

    private static final Map<String, pgSysWnd> VIEWS = new HashMap<>();

    public static synchronized SurfaceView Get(String sName) {
        pgSysWnd view = VIEWS.get(sName);
        if (view == null && pgLibLiveMultiRender.sContext != null) {
            view = new pgSysWnd(pgLibLiveMultiRender.sContext);
            VIEWS.put(sName, view);
        }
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
