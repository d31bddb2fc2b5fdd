package com.me.filestar.extension;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool sized from the CPU core count. Callers make one per job and never shut it down, so
 * idle threads, core ones included, end after a short keep-alive.
 */
public class CustomThreadPoolExecutor extends ThreadPoolExecutor {
    private static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    private static final long KEEP_ALIVE_SECONDS = 30;

    public CustomThreadPoolExecutor() {
        super(CORE_COUNT, CORE_COUNT, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }
}
