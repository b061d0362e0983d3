/*
 * Supplies five process-wide ThreadPoolExecutors, each created on its first request and returned
 * to every later caller. All five getters follow one pattern: a volatile static field, an unlocked
 * null check, then a second check under the class lock, so concurrent first calls create only one
 * pool per field.
 */
package com.oblafen.base.rxjava.schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>线程池工具</p>
 */

public final class ExecutorProvider {

    private ExecutorProvider() {
    }

    /**
     * volatile makes a pool assigned under the lock visible, fully constructed, to threads that
     * read the field without the lock.
     */
    private static volatile ExecutorService dnsExecutorService;         // dnsThread

    private static volatile ExecutorService httpExecutorService;        // httpThread

    private static volatile ExecutorService poolExecutorService;        // threadPool

    private static volatile ExecutorService ioExecutorService;          // ioThread

    private static volatile ExecutorService dbExecutorService;          // dbThread


    /**
     * DNS 解析线程池
     */
    public static ExecutorService dnsThreadExecutor() {
        // Fast path: once the pool exists, callers return it without taking the lock.
        if (dnsExecutorService == null) {
            synchronized (ExecutorProvider.class) {
                // Rechecked under the lock because another thread may have created the pool after
                // the first check.
                if (dnsExecutorService == null) {
                    // Core 1, maximum 3, 15-second keep-alive. With an unbounded
                    // LinkedBlockingQueue, ThreadPoolExecutor queues tasks once the core threads
                    // are busy rather than adding threads, so work runs on one thread and further
                    // tasks wait in submission order.
                    dnsExecutorService = new ThreadPoolExecutor(1, 3, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return dnsExecutorService;
    }

    /**
     * Http 请求线程池
     */
    public static ExecutorService httpThreadExecutor() {
        if (httpExecutorService == null) {
            synchronized (ExecutorProvider.class) {
                if (httpExecutorService == null) {
                    httpExecutorService = new ThreadPoolExecutor(1, 5, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return httpExecutorService;
    }

    /**
     * 线程池
     */
    public static ExecutorService threadPoolExecutor() {
        if (poolExecutorService == null) {
            synchronized (ExecutorProvider.class) {
                if (poolExecutorService == null) {
                    // Five core threads; by the same queue rule, up to five tasks run at once and
                    // the rest wait.
                    poolExecutorService = new ThreadPoolExecutor(5, 15, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return poolExecutorService;
    }

    /**
     * IO线程池，IO操作如读取文件，写文件操作等
     */
    public static ExecutorService ioThreadExecutor() {
        if (ioExecutorService == null) {
            synchronized (ExecutorProvider.class) {
                if (ioExecutorService == null) {
                    ioExecutorService = new ThreadPoolExecutor(1, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return ioExecutorService;
    }

    /**
     * 数据库存储线程池
     */
    public static ExecutorService dbThreadExecutor() {
        if (dbExecutorService == null) {
            synchronized (ExecutorProvider.class) {
                if (dbExecutorService == null) {
                    dbExecutorService = new ThreadPoolExecutor(1, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return dbExecutorService;
    }

}
