/*
 * An RxJava Action whose subclass body always runs on the main thread: directly when already
 * there, otherwise through BaseApplication.runOnUiThread. Exceptions from the body are printed and
 * swallowed, so they never reach the Rx chain.
 */
package com.oblafen.base.rxjava.action;

import com.oblafen.base.BaseApplication;

import io.reactivex.functions.Action;

public abstract class MainThreadAction implements Action {

    @Override
    public final void run() throws Exception {
        if (BaseApplication.isMainThread()) {
            try {
                runOnUiThread();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When posted like this, run returns before the body executes, so the stream goes on
            // without waiting for it.
            BaseApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runOnUiThread();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public abstract void runOnUiThread() throws Exception;
}
