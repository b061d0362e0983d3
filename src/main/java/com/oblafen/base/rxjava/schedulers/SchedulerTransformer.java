/*
 * One transformer that works with compose on Single, Observable and Flowable. Each apply adds
 * subscribeOn with the first scheduler, then observeOn with the second. Upstream work therefore
 * starts on the subscribe scheduler, and later operators and subscribers run on the observe
 * scheduler.
 */
package com.oblafen.base.rxjava.schedulers;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

import org.reactivestreams.Publisher;

public final class SchedulerTransformer<T>
        implements SingleTransformer<T, T>,
        ObservableTransformer<T, T>,
        FlowableTransformer<T, T> {

    /**
     * Fields are only set in the constructor, so one instance can be reused across many streams.
     */
    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;

    /**
     * Null schedulers are not checked here; RxJava rejects them when apply calls subscribeOn or
     * observeOn.
     */
    public SchedulerTransformer(Scheduler subscribeScheduler,
                                Scheduler observeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        // observeOn only moves the operators placed after this compose call; earlier operators run
        // on the subscribe scheduler.
        return upstream
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler);
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler);
    }

    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        return upstream
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler);
    }
}
