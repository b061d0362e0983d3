/*
 * Wraps a stream so a progress dialog shows when it is subscribed and hides when it completes,
 * fails or is disposed, with the show and hide steps left to subclasses. A back press reported
 * through backPressedCanceled pushes an event into a shared subject. The wrapped stream stops at
 * that event and completes, which also hides the dialog.
 */
package com.oblafen.base.rxjava.transformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

/**
 * 进度对话框弹出/取消
 *
 * @param <T>
 */
public abstract class ProgressTransformer<T> implements ObservableTransformer<T, T> {

    private final String EVENT_BACK_PRESSED = "envet.BACK_PRESSED";

    /**
     * Holds the latest back-press event. A BehaviorSubject replays its last value, so after one
     * back press any new subscription through this instance ends at once.
     */
    private final BehaviorSubject<String> subject = BehaviorSubject.create();

    @Override
    public ObservableSource<T> apply(Observable<T> observable) {
        // takeUntil completes the stream downstream on the first back-press event, so the
        // doOnComplete step below runs and hides the dialog.
        return observable.takeUntil(subject.filter(new Predicate<String>() {
            @Override
            public boolean test(String msg) throws Exception {
                return EVENT_BACK_PRESSED.equals(msg);
            }
        })).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showProgressDialog();
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                dismissProgressDialog();
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProgressDialog();
            }
        }).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 进度更新
     *
     * @param value
     * @param name
     */
    public void update(int value, String name) {
    }

    /**
     * 展示进度
     */
    public abstract void showProgressDialog();

    /**
     * 隐藏进度
     */
    public abstract void dismissProgressDialog();

    /**
     * 后退事件
     */
    public void backPressedCanceled() {
        if (subject != null && !subject.hasComplete() && !subject.hasThrowable()) {
            subject.onNext(EVENT_BACK_PRESSED);
        }
    }

}
