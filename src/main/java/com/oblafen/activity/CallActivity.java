/*
 * Routes toasts to an attached in-window ToastView while the activity is between onStart and
 * onStop, and to ToastUtils otherwise. The attached view is destroyed and released in onDestroy,
 * before the base teardown runs.
 */
package com.oblafen.activity;

import android.os.Looper;
import android.text.TextUtils;

import com.oblafen.base.activity.BaseActivity;
import com.oblafen.base.utils.ToastUtils;
import com.oblafen.base.view.ToastView;

public abstract class CallActivity extends BaseActivity {

    /**
     * Set true by onStart and onRestart and false by onStop, so it reflects only visibility, not
     * whether the activity still exists.
     */
    private boolean isStarted;

    private ToastView toastView;

    public void attachToastView(ToastView toastView) {
        this.toastView = toastView;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isStarted = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    public boolean isRunningForeground() {
        return isStarted;
    }

    /**
     * Null or empty text is dropped. Calls from a background thread are posted to the UI thread
     * rather than touching the view directly.
     */
    public void showToast(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!isRunningForeground() || toastView == null) {
            ToastUtils.show(text);
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            toastView.show(text);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because onDestroy may clear the field between posting and
                    // running.
                    if (toastView != null) {
                        toastView.show(text);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (toastView != null) {
            toastView.destroy();
            toastView = null;
        }
        super.onDestroy();
    }
}
