/*
 * Each factory instance numbers its own threads in creation order under one prefix; separate
 * instances count independently.
 */
package com.beldefen.wang.server.network.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes numbered daemon threads, so the pools never keep the process alive.
 */
public class DaemonThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();
    private final String namePrefix;

    public DaemonThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet starts at 1, so prefix "io" gives "io-1" first, and being atomic it
        // gives concurrent callers distinct numbers.
        Thread thread = new Thread(r, namePrefix + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
