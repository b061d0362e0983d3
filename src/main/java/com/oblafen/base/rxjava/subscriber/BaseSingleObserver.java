package com.oblafen.base.rxjava.subscriber;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * A Single observer for fire-and-forget streams: results are dropped, errors printed.
 */
public class BaseSingleObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only printed, so a failed stream never ends in an unhandled error; override
        // this to react to them.
        e.printStackTrace();
    }
}
