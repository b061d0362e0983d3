/*
 * Lets one call to onTake end every Observable and Flowable composed with this instance, by
 * completing each of them through takeUntil on a shared TAKE signal.
 */
package com.oblafen.base.rxjava.transformer;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import org.reactivestreams.Publisher;

/**
 * <obj> 正常流程自动释放
 */
public class TakeTransformer<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T> {

    private final BehaviorSubject<TakeEvent> takeSubject = BehaviorSubject.create();
    /**
     * BehaviorSubject replays TAKE to late subscribers, so streams composed after onTake end as
     * soon as they are subscribed.
     */
    private final Observable<TakeEvent> takeObservable = takeSubject.filter(new Predicate<TakeEvent>() {
        @Override
        public boolean test(TakeEvent event) throws Exception {
            return TakeEvent.TAKE.equals(event);
        }
    });

    @Override
    public ObservableSource<T> apply(Observable<T> observable) {
        return observable.takeUntil(takeObservable);
    }

    @Override
    public Publisher<T> apply(Flowable<T> flowable) {
        // The Flowable path converts the signal with LATEST backpressure; only its first item
        // matters to takeUntil.
        return flowable.takeUntil(takeObservable.toFlowable(BackpressureStrategy.LATEST));
    }

    public enum TakeEvent {
        TAKE
    }

    public void onTake() {
        takeSubject.onNext(TakeEvent.TAKE);
    }

}
