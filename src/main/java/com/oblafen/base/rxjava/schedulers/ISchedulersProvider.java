package com.oblafen.base.rxjava.schedulers;

import io.reactivex.Scheduler;

import java.util.concurrent.Executor;

/**
 * <p>线程切换接口</p>
 */

@SuppressWarnings("unused")
public interface ISchedulersProvider {

    /**
     * observeOn may appear several times in a chain; each one moves the operators after it to that
     * scheduler.
     */
    Scheduler  observeOnDb();                                  // 指定观察者在 db_thread 执行操作

    Scheduler  observeOnHttp();                                // 指定观察者在 http_thread 执行操作

    Scheduler  observeOnThreadPool();                          // 指定观察者在 thread_pool 执行操作

    /**
     * With several subscribeOn calls in one chain, only the one nearest the source takes effect.
     */
    Scheduler  subscribeOnDb();                                // 指定被观察者在 db_thread 执行操作

    Scheduler  subscribeOnHttp();                              // 指定被观察者在 http_thread 执行操作

    Scheduler  subscribeOnThreadPool();                        // 指定被观察者在 thread_pool 执行操作

    <T> SchedulerTransformer<T> executorToMain(Executor executor);   // 指定线程池切换到主线程

    <T> SchedulerTransformer<T> httpToMain();                        // http_thread切换主线程（常用于网络请求）

    <T> SchedulerTransformer<T> newThreadToMain();                   // 新线程切换到主线程

    <T> SchedulerTransformer<T> computationToMain();                 // 计算线程切换到主线程

    <T> SchedulerTransformer<T> trampolineToMain();                  // trampoline 切换到主线程

    <T> SchedulerTransformer<T> threadPoolToMain();                  // thread_pool 切换主线程

    <T> SchedulerTransformer<T> singleToMain();                      // single 线程切换到主线程

}
