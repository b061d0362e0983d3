/*
 * A text view used as an in-layout toast: it starts hidden, and show() sets the text, makes it
 * visible and starts an RxJava timer that hides it again on the main thread. Each show() disposes
 * the previous timer before starting its own, so only the latest message's duration applies.
 * destroy() cancels a pending timer and is meant for when the host goes away. The background is
 * rebuilt as a rounded shape after every layout pass.
 */
package com.oblafen.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.oblafen.base.R;
import com.oblafen.base.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ToastView extends AppCompatTextView {
    /**
     * Handle of the pending hide timer; it is null until the first show() and is replaced on every
     * later show().
     */
    private Disposable delayGoneDisposable;

    public ToastView(Context context) {
        super(context);
        init();
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The view stays hidden until show() is called.
        setVisibility(GONE);
        setMinWidth(Utils.getDimensionPixelSize(R.dimen.dp_100));
        setMaxWidth(Utils.getDimensionPixelSize(R.dimen.dp_240));
        setPadding(Utils.getDimensionPixelSize(R.dimen.dp_20),Utils.getDimensionPixelSize(R.dimen.dp_12),Utils.getDimensionPixelSize(R.dimen.dp_20),Utils.getDimensionPixelSize(R.dimen.dp_12));
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#181818"));
        setTextSize(14f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilding after each layout keeps the corner radius in step with the current padding
        // and line height.
        setBackground();
    }

    public void setBackground() {
        // The radius is half the height of one line of text plus vertical padding, so single-line
        // text gets fully round ends. For example, a line height of 20 with 12 px padding above
        // and below gives 44 and a radius of 22. Multi-line text keeps this same radius.
        int height = getLineHeight() + getPaddingTop() + getPaddingBottom();
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Integer division truncates, so an odd height of 45 gives a radius of 22.
        gradientDrawable.setCornerRadius(height / 2);
        gradientDrawable.setColor(Color.parseColor("#E5E5E5"));
        super.setBackground(gradientDrawable);
    }

    public void show(CharSequence message) {
        // The default display time is 2000 ms.
        show(message, 2000);
    }

    public void show(CharSequence message, long duration) {
        // A null message shows as empty text.
        setText((message == null) ? "" : message);
        this.setVisibility(VISIBLE);
        // The earlier timer must be cancelled first, or it could hide the view before the new
        // message's duration has elapsed.
        disposeDelayGoneTimer();
        delayGoneDisposable = delayGone(duration);
    }

    /**
     * 延迟处理
     *
     * @param delay
     */
    private Disposable delayGone(long delay) {
        // The timer waits on a new thread, then moves to the main thread, because visibility must
        // be changed on the UI thread. The error consumer is empty, so timer errors are dropped.
        return Observable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long aLong) throws Exception {
                                   ToastView.this.setVisibility(GONE);
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });

    }

    /**
     * 释放隐藏定时器
     */
    private void disposeDelayGoneTimer() {
        // Does nothing when no timer was started or the timer was already disposed.
        if (delayGoneDisposable != null && !delayGoneDisposable.isDisposed()) {
            delayGoneDisposable.dispose();
        }
    }

    /**
     * Only cancels a pending hide; the current visibility is left unchanged.
     */
    public void destroy() {
        disposeDelayGoneTimer();
    }
}
