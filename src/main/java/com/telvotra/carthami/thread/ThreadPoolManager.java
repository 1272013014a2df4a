/*
 * Lazily creates a single process-wide ThreadPoolManager that holds two executor pools. Callers
 * reach it through getInstance, and execute hands each Runnable to a cached pool, which creates
 * threads on demand and reuses idle ones.
 */
package com.telvotra.carthami.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadPoolManager {

    // volatile, so the unlocked first check never sees a half-built instance
    private static volatile ThreadPoolManager instance;
    // 全局锁
    private static Lock                 lock   = new ReentrantLock();

    private ExecutorService             cachedPool;
    private ScheduledExecutorService    scheduledPool;

    private ThreadPoolManager() {
        cachedPool = Executors.newCachedThreadPool();
        scheduledPool = Executors.newScheduledThreadPool(5);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            lock.lock();
            try {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            } finally {
                lock.unlock();
            }
        }
        return instance;
    }

    public void execute(Runnable r) {
        // Returns immediately. The task runs on a pooled thread, so any work that must happen on
        // the calling thread has to be posted back separately.
        cachedPool.execute(r);
    }

}
