/*
 * Keeps named Futures in a lazily created shared instance. cancel removes one task and interrupts
 * it. destroy cancels all of them and drops the shared instance.
 */
package com.valrovan.official.logic;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Description: 上报重试管理，按名字保存重试任务
 *
 */

public class ReportRetryManager {
    private static ReportRetryManager sInstance;

    private final Map<String, Future<?>> mTasks = new HashMap<>();

    public static synchronized ReportRetryManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReportRetryManager();
        }
        return sInstance;
    }

    /** Cancels the named task, if there is one. */
    public synchronized void cancel(String name) {
        Future<?> task = mTasks.remove(name);
        if (task != null) task.cancel(true);
    }

    /** Cancels every task; the next getInstance() starts afresh. */
    public void destroy() {
        // The instance lock is released before the class lock is taken, so the two locks are never
        // held together.
        synchronized (this) {
            for (Future<?> task : mTasks.values()) task.cancel(true);
            mTasks.clear();
        }
        synchronized (ReportRetryManager.class) {
            // Clears the shared reference only if it still points here, so destroying an older
            // instance does not drop a newer one.
            if (sInstance == this) sInstance = null;
        }
    }
}
