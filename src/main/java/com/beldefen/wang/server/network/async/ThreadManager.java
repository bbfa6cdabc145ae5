/*
 * Process-wide holder of three ways to run work: a scheduled pool for network, IO and timed tasks,
 * a fixed pool for computation, and a Handler that posts to the main thread. HttpHandle sends
 * requests through ioTask and delivers their results through toMainThread.
 */
package com.beldefen.wang.server.network.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    public static final String threadName = "WeiLv";
    private final ScheduledExecutorService ioService;
    private final ExecutorService computerService;
    private final Handler handler;

    private ThreadManager() {
        int core = Runtime.getRuntime().availableProcessors();
        // Sized 2 × cores + 1, e.g. 9 threads on a 4-core device, while the computation pool has
        // one thread per core.
        ioService = Executors.newScheduledThreadPool(core * 2 + 1, new DaemonThreadFactory(threadName));
        computerService = Executors.newFixedThreadPool(core, new DaemonThreadFactory(threadName));
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Holder idiom: the pools are built on the first getInstance call, and class initialization
     * guarantees that happens once.
     */
    private static class HelperHolder {
        public static final ThreadManager HELPER = new ThreadManager();
    }

    public static ThreadManager getInstance() {
        return HelperHolder.HELPER;
    }

    /**
     * 网络或者IO线程和文件线程
     */
    public Future<?> ioTask(Runnable runnable) {
        return ioService.submit(runnable);
    }

    /**
     * 复杂的计算型线程
     */
    public Future<?> computerTask(Runnable runnable) {
        return computerService.submit(runnable);
    }

    /**
     * 在主线程执行的任务
     */
    public void toMainThread(Runnable runnable) {
        handler.post(runnable);
    }


    /**
     * 延时(毫秒)后执行一次
     */
    public Future<?> delayExecuteOnce(int delay, Runnable runnable) {
        return ioService.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 循环执行操作
     */
    public Future<?> fixedDelayExecuteLoop(int initDelay, int delay, Runnable runnable) {
        // Runs at a fixed rate: starts are spaced delay ms apart, counted from the first start,
        // not delay ms after the previous run ends.
        return ioService.scheduleAtFixedRate(runnable, initDelay, delay, TimeUnit.MILLISECONDS);
    }

}
