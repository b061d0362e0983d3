/*
 * Adapts both a Single and an Observable of HttpResponse to one callback. Single success, each
 * onNext item and any error all reach onHttpFinished. Errors are turned into an HttpResponse
 * through HttpError.parseException, so subclasses handle a single type. The Disposable saved in
 * onSubscribe lets cancel stop the stream later.
 */
package com.oblafen.base.http.subscriber;

import com.oblafen.base.http.exception.HttpError;
import com.oblafen.base.http.response.HttpResponse;

import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public abstract class HttpObserver<T> implements SingleObserver<HttpResponse<T>>, Observer<HttpResponse<T>> {

    /**
     * Null until onSubscribe runs, so calling cancel before subscription does nothing.
     */
    private Disposable disposable;

    @Override
    public final void onSubscribe(Disposable d) {
        this.disposable = d;
        onStart(d);
    }

    @Override
    public final void onNext(HttpResponse<T> t) {
        onHttpFinished(t);
    }

    /**
     * Completion does nothing here; Observable results have already arrived through onNext.
     */
    @Override
    public void onComplete() { }

    @Override
    public final void onSuccess(HttpResponse<T> t) {
        onHttpFinished(t);
    }

    @Override
    public final void onError(Throwable e) {
        // Copies the parsed code, message and description into a fresh response whose data is left
        // unset.
        HttpError ex = HttpError.parseException(e);
        HttpResponse<T> response = new HttpResponse<>();
        response.setResultcode(ex.getCode());
        response.setMessage(ex.getMessage());
        response.setDetailMessage(ex.getDescription());
        onHttpFinished(response);
    }

    public void onStart(Disposable disposable) { }

    public abstract void onHttpFinished(HttpResponse<T> result);

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
