/*
 * Runs one-shot and repeating tasks on a single background HandlerThread. One-shot tasks are
 * posted directly. Repeating tasks are wrapped in MyRunnable, stored by name in runnableMap, and
 * re-posted after each run while the map still holds them, so removing the name stops the loop.
 * cleanTask drops all pending work but keeps the thread, whereas finishTask also quits the looper,
 * after which posted tasks are not run.
 */
package com.oblafen.websocket;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.oblafen.PhoneLogger;

import java.util.Map;

/**
 * websocket信息处理类
 */
public class WebMsgHandler {

    private volatile static WebMsgHandler mInstance = null;

    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * Maps a loop name to its current wrapper. Membership in this map is what keeps a loop alive.
     */
    private Map<String, MyRunnable> runnableMap = new ArrayMap<>();

    private WebMsgHandler() {
        createHandler();
    }

    public static WebMsgHandler getInstance() {
        if (mInstance == null) {
            synchronized (WebMsgHandler.class) {
                if (mInstance == null) {
                    synchronized (WebMsgHandler.class) {
                        mInstance = new WebMsgHandler();
                    }
                }
            }
        }
        return mInstance;
    }


    private void createHandler() {
        mThread = new HandlerThread("WebMsgHandler");
        mThread.start();
        // Every message posted to this handler goes through this override, so loop wrappers are
        // run here rather than by the default dispatch.
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                Runnable runnable = msg.getCallback();
                if (runnable instanceof MyRunnable) {
                    // 循环任务执行后按间隔重新投递
                    runnable.run();
                    // Checked after running, so a loop cancelled during its own run is not posted
                    // again.
                    if (runnableMap.containsValue(runnable)) {
                        postDelayed(runnable, ((MyRunnable) runnable).loopTime);
                    }
                } else {
                    super.dispatchMessage(msg);
                }
            }
        };
        PhoneLogger.i(Thread.currentThread().getName(), "退出消息处理子线程");
    }

    /**
     * 退出应用使用
     */
    @TargetApi(18)
    public void finishTask() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mThread != null) {
            mThread.quitSafely();
        }
        runnableMap.clear();
    }

    public void cleanTask() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        runnableMap.clear();
    }

    /**
     * 执行单次任务
     */
    public void runTask(Runnable runnable, int times) {
        if (mHandler == null) {
            return;
        }
        mHandler.postDelayed(runnable, times);
    }

    /**
     * 执行循环任务
     */
    public void runLoopTask(Runnable runnable, String name, int loopTimes) {
        if (mHandler == null) {
            return;
        }
        // Cancelling first means reusing a name replaces the earlier loop instead of running two.
        cancelLoopTask(name);
        MyRunnable myRunnable = new MyRunnable(loopTimes, runnable);
        runnableMap.put(name, myRunnable);
        // The first run happens right away. Each later run follows loopTimes milliseconds after
        // the previous one ends.
        mHandler.post(myRunnable);
    }

    /**
     * 取消循环任务
     */
    public void cancelLoopTask(String name) {
        if (mHandler == null) {
            return;
        }
        MyRunnable runnable = runnableMap.get(name);
        if (runnable != null) {
            runnableMap.remove(name);
            mHandler.removeCallbacks(runnable);
        }
    }


    private static class MyRunnable implements Runnable {

        public int loopTime;
        private Runnable target;

        public MyRunnable(int loopTime, Runnable runnable) {
            this.loopTime = loopTime;
            this.target = runnable;
        }

        @Override
        public void run() {
            target.run();
        }
    }

}
