/*
 * Offers three shared executors behind static methods: a cached pool used by execute and submit, a
 * fixed-core pool returned by getPool, and one scheduler thread for delayed tasks. The cached pool
 * is created on first use and dropped by shutdownCachedPool, after which the next execute or
 * submit builds a fresh one. The other two last for the life of the class. Threads of getPool's
 * executor come from PoolThreadFactory, which names them and resets their daemon status and
 * priority.
 */
package cn.uc.paysdk.lib.threading;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池基类
 */
public class ThreadManager {
    /** 单线程数 */
    private static final int SINGLE_THREAD_COUNT = 1;
    /** CPU的个数 */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /** 核心活动线程数 CPU的个数+1 */
    private static final int MIN_POOL_SIZE = CPU_COUNT + 1;
    /** 最大活动线程数 CPU的个数*2+1 */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    /** 任务队列 */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    /** 用ExecutorService创建的缓存线程池 */
    private volatile static ExecutorService cachedPool = null;

    /** 支持任务超时的线程池，可在delayMillis之后执行任务 */
    private static ScheduledExecutorService scheduler;

    /** 单例的线程池 */
    private static ExecutorService singlePool;
    static {
        // Created once at class load with a single thread, so delayed tasks run one at a time. It
        // is never shut down here.
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * 添加任务到缓存线程池
     *
     * @param c
     *            任务
     */
    public static synchronized void execute(Runnable c) {
        // Created lazily. The call holds the class lock, as shutdownCachedPool does, so the pool
        // can't be shut down or cleared between the check and the use.
        if (cachedPool == null) {
            synchronized (ThreadManager.class) {
                if (cachedPool == null) {
                    cachedPool = Executors.newCachedThreadPool();
                }
            }
        }
        cachedPool.execute(c);

    }

    /**
     * 获取单例的线程池
     *
     * @return ExecutorService 单例的ThreadPoolExecutor
     */

    public static synchronized ExecutorService getPool() {
        // Created on the first call only. The static synchronized method stops two callers from
        // each building a pool.
        if (singlePool == null)
            singlePool = createPool();
        return singlePool;
    }

    private static ExecutorService createPool() {
        // With 4 CPUs, the core is 5 threads and the maximum is 9. Because the LinkedBlockingQueue
        // has no capacity limit, ThreadPoolExecutor queues extra tasks instead of adding threads
        // beyond the core size.
        return new ThreadPoolExecutor(MIN_POOL_SIZE, MAX_POOL_SIZE, 1,
                TimeUnit.SECONDS, workQueue, new PoolThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy()
        );
    }

    public static synchronized <T> Future<T> submit(Callable<T> c) {
        // Uses the same lazy creation as execute. The returned Future yields the Callable's result
        // or the exception it threw.
        if (cachedPool == null) {
            synchronized (ThreadManager.class) {
                if (cachedPool == null) {
                    cachedPool = Executors.newCachedThreadPool();
                }
            }
        }
        return cachedPool.submit(c);
    }

    /**
     * 关闭{@code cachedPool}, 之后重新调用execute会先新建线程池
     */
    public static void shutdownCachedPool() {
        if (cachedPool != null) {
            synchronized (ThreadManager.class) {
                if (cachedPool != null) {
                    // shutdown lets already submitted tasks finish but refuses new ones. Nulling
                    // the field makes the next execute or submit create a new pool rather than use
                    // the closed one.
                    cachedPool.shutdown();
                    cachedPool = null;
                }
            }
        }
    }

    /**
     * 支持任务超时的线程池，可在delayMillis之后执行任务
     *
     * @param r
     * @param delayMillis
     */
    public static void scheduleDelayed(Runnable r, long delayMillis) {
        // The delay is in milliseconds. A zero or negative delay runs the task as soon as the
        // scheduler thread is free.
        scheduler.schedule(r, delayMillis, TimeUnit.MILLISECONDS);
    }

    static class PoolThreadFactory implements ThreadFactory {
        /**
         * POOL_ID_COUNTER and TOTAL_THREAD_COUNTER are shared by all factories, while
         * threadIdCounter counts per factory. For example, the third thread of the first factory,
         * being the seventh thread from any factory, is named
         * pool-id-1-thread-id-3-total-thread-num-7.
         */
        private static final AtomicInteger POOL_ID_COUNTER = new AtomicInteger(1);
        private static final AtomicInteger TOTAL_THREAD_COUNTER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadIdCounter = new AtomicInteger(1);
        private final String namePrefix;

        PoolThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread that builds the factory.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "pool-id-" + POOL_ID_COUNTER.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + "-thread-id-" + threadIdCounter.getAndIncrement() +
                            "-total-thread-num-" + TOTAL_THREAD_COUNTER.getAndIncrement(),
                    0
            );
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here to non-daemon and NORM_PRIORITY.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
