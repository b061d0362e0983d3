/*
 * OkHttp DNS that runs the system lookup on a shared pool thread and waits for it only up to the
 * given time, so a stalled resolver cannot hold a request past that limit.
 */
package com.oblafen.base.http;

import com.oblafen.base.ExecutorProvider;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

/**
 * The system's DNS lookup on the DNS pool, given up after a timeout.
 */
public class TtimeoutDns implements Dns {

    private final long timeout;
    private final TimeUnit unit;

    public TtimeoutDns(long timeout, TimeUnit unit) {
        this.timeout = timeout;
        this.unit = unit;
    }

    /**
     * Any failure, whether a lookup error, a timeout or an interrupt, becomes an
     * UnknownHostException that keeps the original as its cause. After a timeout the submitted
     * task is not cancelled, so it holds its pool thread until the system lookup returns.
     */
    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        try {
            Future<List<InetAddress>> future = ExecutorProvider.getDnsThreadPoolExecutor().submit(new Callable<List<InetAddress>>() {
                @Override
                public List<InetAddress> call() throws Exception {
                    return Dns.SYSTEM.lookup(hostname);
                }
            });
            return future.get(timeout, unit);
        } catch (Exception e) {
            UnknownHostException exception = new UnknownHostException("DNS解析失败：" + hostname);
            exception.initCause(e);
            throw exception;
        }
    }
}
