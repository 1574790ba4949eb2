/*
 * Process-wide background executor behind a double-checked, lazily created singleton.
 */
package com.teltenor.you.uchengdu.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池（单例）
 */
public class ThreadUtil {
    /**
     * volatile makes a fully constructed instance visible to threads that skip the lock.
     */
    private static volatile ThreadUtil instance;
    /**
     * A cached pool reuses idle threads and starts new ones when all are busy, with no upper
     * bound.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadUtil getInstance() {
        if (instance == null) {
            synchronized (ThreadUtil.class) {
                if (instance == null) {
                    instance = new ThreadUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 在后台线程执行
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
