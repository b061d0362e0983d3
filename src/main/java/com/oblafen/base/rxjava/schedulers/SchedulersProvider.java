/*
 * Static factory for Schedulers backed by the app's executor pools, and for SchedulerTransformers
 * that run work on one scheduler and deliver results on the Android main thread. Each on* call
 * wraps an executor in a new Scheduler through Schedulers.from, and each *ToMain call builds a new
 * transformer.
 */
package com.oblafen.base.rxjava.schedulers;

import com.oblafen.base.ExecutorProvider;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public final class SchedulersProvider {

    /**
     * Schedulers.from makes a new wrapper on every call, but the threads still come from the
     * shared executor, so no new pool is created.
     */
    public static Scheduler onHttp() {
        return Schedulers.from(ExecutorProvider.getHttpThreadPoolExecutor());
    }

    public static Scheduler onThreadPool() {
        return Schedulers.from(ExecutorProvider.getThreadPoolExecutor());
    }

    public static Scheduler onIo() {
        return Schedulers.from(ExecutorProvider.getIoThreadPoolExecutor());
    }

    public static Scheduler onDb() {
        return Schedulers.from(ExecutorProvider.getDbThreadPoolExecutor());
    }

    /**
     * Schedulers.single uses one shared background thread, so work from every stream using it runs
     * one task at a time.
     */
    public static <T> SchedulerTransformer<T> singleToMain() {
        return new SchedulerTransformer<>(Schedulers.single(),
                AndroidSchedulers.mainThread());
    }

    public static <T> SchedulerTransformer<T> computationToMain() {
        return new SchedulerTransformer<>(Schedulers.computation(),
                AndroidSchedulers.mainThread());
    }

    /**
     * Trampoline subscribes on the calling thread, queueing nested work, so only delivery moves to
     * the main thread.
     */
    public static <T> SchedulerTransformer<T> trampolineToMain() {
        return new SchedulerTransformer<>(Schedulers.trampoline(),
                AndroidSchedulers.mainThread());
    }

    public static <T> SchedulerTransformer<T> httpToMain() {
        return new SchedulerTransformer<>(onHttp(),
                AndroidSchedulers.mainThread());
    }

    public static <T> SchedulerTransformer<T> threadPoolToMain() {
        return new SchedulerTransformer<>(onThreadPool(),
                AndroidSchedulers.mainThread());
    }

    public static <T> SchedulerTransformer<T> ioToMain() {
        return new SchedulerTransformer<>(onIo(),
                AndroidSchedulers.mainThread());
    }

    /**
     * newThread starts a fresh thread for each subscription rather than reusing a pool.
     */
    public static <T> SchedulerTransformer<T> newThreadToMain() {
        return new SchedulerTransformer<>(Schedulers.newThread(),
                AndroidSchedulers.mainThread());
    }

    /**
     * For work on an executor chosen by the caller; the executor's lifetime stays with the caller.
     */
    public static <T> SchedulerTransformer<T> executorToMain(Executor executor) {
        return new SchedulerTransformer<>(Schedulers.from(executor),
                AndroidSchedulers.mainThread());
    }
}
