/*
 * Holds five thread pools in an eagerly created singleton, for DNS, HTTP, general, IO and database
 * work, reached through static getters and shortcut methods. Each pool has equal core and maximum
 * size, so it never grows past that count, and extra tasks wait in its queue. Core threads are
 * allowed to time out after the pool's keep-alive, so an idle pool drops to zero threads. It
 * starts threads again on the next task.
 */
package com.oblafen.base;

import androidx.annotation.NonNull;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorProvider {

    private static final ExecutorProvider INSTANCE = new ExecutorProvider();

    private final ThreadPoolExecutor dnsThreadPoolExecutor;
    private final ThreadPoolExecutor httpThreadPoolExecutor;
    private final ThreadPoolExecutor threadPoolExecutor;
    private final ThreadPoolExecutor ioThreadPoolExecutor;
    private final ThreadPoolExecutor dbThreadPoolExecutor;

    private ExecutorProvider() {
        // The DNS and HTTP queues hold at most 20 tasks. Example: with 2 DNS threads busy and 20
        // tasks waiting, a 23rd task is rejected with RejectedExecutionException under the default
        // policy. The other three queues are unbounded.
        dnsThreadPoolExecutor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(20));
        httpThreadPoolExecutor = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(20));
        threadPoolExecutor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        ioThreadPoolExecutor = new ThreadPoolExecutor(2, 2, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        dbThreadPoolExecutor = new ThreadPoolExecutor(2, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        dnsThreadPoolExecutor.allowCoreThreadTimeOut(true);
        httpThreadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        ioThreadPoolExecutor.allowCoreThreadTimeOut(true);
        dbThreadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutor getDnsThreadPoolExecutor() {
        return INSTANCE.dnsThreadPoolExecutor;
    }

    public static ThreadPoolExecutor getHttpThreadPoolExecutor() {
        return INSTANCE.httpThreadPoolExecutor;
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return INSTANCE.threadPoolExecutor;
    }

    public static ThreadPoolExecutor getIoThreadPoolExecutor() {
        return INSTANCE.ioThreadPoolExecutor;
    }

    public static ThreadPoolExecutor getDbThreadPoolExecutor() {
        return INSTANCE.dbThreadPoolExecutor;
    }

    /**
     * Unlike execute, submit keeps an exception thrown by the task inside the returned Future
     * instead of letting it reach the worker thread.
     */
    public static Future<?> submitDnsThreadPool(@NonNull Runnable task) {
        return getDnsThreadPoolExecutor().submit(task);
    }

    public static void executeThreadPool(@NonNull Runnable command) {
        getThreadPoolExecutor().execute(command);
    }

    public static void executeIoThread(@NonNull Runnable command) {
        getIoThreadPoolExecutor().execute(command);
    }

    public static void executeDbThread(@NonNull Runnable command) {
        getDbThreadPoolExecutor().execute(command);
    }

}
