/*
 * Static helpers that show centred system toasts from any thread. Every overload resolves to a
 * text and a duration, and the work is then moved to the Android main thread. init sets whether a
 * new toast first cancels the last one shown, which is held in sToast.
 */
package com.oblafen.base.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.oblafen.base.rxjava.subscriber.BaseSingleObserver;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Toast提示
 */
public class ToastUtils {

    /**
     * False by default, so unless init passes true, each new toast cancels the previous one
     * instead of queueing behind it.
     */
    private static boolean isJumpWhenMore;

    private static Toast sToast;

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(boolean isJumpWhenMore) {
        ToastUtils.isJumpWhenMore = isJumpWhenMore;
    }

    public static void show(final CharSequence text) {
        show(text, false);
    }

    public static void show(final CharSequence text, final boolean showWhenLocked) {
        showToast(text, Toast.LENGTH_SHORT, showWhenLocked);
    }

    public static void show(final int resId) {
        show(resId, false);
    }

    public static void show(final int resId, final boolean showWhenLocked) {
        showToast(resId, Toast.LENGTH_SHORT, showWhenLocked);
    }

    public static void showLongToast(final CharSequence text) {
        showLongToast(text, false);
    }

    public static void showLongToast(final CharSequence text, final boolean showWhenLocked) {
        showToast(text, Toast.LENGTH_LONG, showWhenLocked);
    }

    public static void showLongToast(final int resId) {
        showLongToast(resId, false);
    }

    public static void showLongToast(final int resId, final boolean showWhenLocked) {
        showToast(resId, Toast.LENGTH_LONG, showWhenLocked);
    }

    private static void showToast(final int resId,  final int duration, final boolean showWhenLocked) {
        // Resource ids are turned into text first, so the id overloads and the text overloads
        // share the same main-thread path.
        CharSequence text = Utils.getText(resId);
        showToast(text, duration, showWhenLocked);
    }

    private static void showToast(final CharSequence text, final int duration, final boolean showWhenLocked) {
        // Null text returns before anything is scheduled.
        if (text == null) return;
        // Single.just with observeOn posts the show step to the main thread, so callers on worker
        // threads can use these methods.
        Single
                .just(text)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(s -> {
                    if (!isJumpWhenMore) cancelToast();
                    sToast = createToast(Utils.getApplicationContext(), text, duration, showWhenLocked);
                    sToast.show();
                })
                .subscribe(new BaseSingleObserver());
    }

    public static Toast createToast(final Context context, final CharSequence text, final int duration, final boolean showWhenLocked) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
            // Clearing the field lets a later cancel skip a toast that is already cancelled.
            sToast = null;
        }
    }

}
