/*
 * Shows toasts pinned to the top of the screen from a private background thread that runs its own
 * Looper. show hands a string to that thread through a Handler. The thread builds one Toast with a
 * custom layout and reuses it for later messages. A latch makes show wait until the Handler
 * exists.
 */
package com.oblafen.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.CountDownLatch;

import com.oblafen.base.R;

public class ToastTop {

    /**
     * Created eagerly in the static initializer, so the background thread starts when the class is
     * first loaded.
     */
    private static volatile ToastTop instance;

    static {
        instance = new ToastTop();
    }

    protected Toast mToast = null;
    private long oneTime = 0;
    private long twoTime = 0;
    private String oldMsg;
    private TextView textView;
    private volatile Handler mHandler;
    private final CountDownLatch mHandlerReady = new CountDownLatch(1);

    private ToastTop() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        String str = (String) msg.obj;
                        showToast(str);
                    }
                };
                // The latch is counted down only after mHandler is assigned, so a caller released
                // by the latch sees a ready Handler.
                mHandlerReady.countDown();
                Looper.loop();
            }
        }).start();
    }

    public void stop() {
        // Quitting the looper ends the background thread, and messages sent afterwards are not
        // handled.
        mHandler.getLooper().quit();
    }

    public static ToastTop getInstance() {
        return instance;
    }

    //对外方法
    public void show(String string) {
        try {
            mHandlerReady.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored, and the message is still sent if the Handler is
            // already set.
            Thread.currentThread().interrupt();
        }
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = string;
            mHandler.sendMessage(msg);
        }
    }

    private void showToast(String string) {
        if (mToast == null) {
            Context context = Utils.getApplicationContext();
            mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 120);
            View toastView = LayoutInflater.from(context).inflate(R.layout.toast, null);
            textView = (TextView) toastView.findViewById(R.id.message);
            textView.setText(string);
            mToast.setView(toastView);
            mToast.show();
            oneTime = SystemClock.elapsedRealtime();
            oldMsg = string;
        } else {
            twoTime = SystemClock.elapsedRealtime();
            // The same text is shown again only if more than 1000 ms have passed since oneTime.
            // Different text replaces the label and shows at once.
            if (string.equals(oldMsg)) {
                if (Math.abs(twoTime - oneTime) > 1000) {
                    mToast.show();
                }
            } else {
                oldMsg = string;
                textView.setText(string);
                mToast.show();
            }
        }
        oneTime = twoTime;
    }
}
