/*
 * Holds one shared thread pool whose afterExecute hook logs and samples thread statistics to a
 * StatCallback; init replaces the pool, and getExecutor lazily builds a non-reporting one.
 */
package executor;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.launch.RandomUtil;
import app.launch.ValueConverter;
import monitor.StatCallback;

/**
 * 公共线程池：任务执行后按采样率（0~1）上报线程信息；未初始化时按不上报创建
 */
public class TaskExecutor {
    private static ExecutorService executor;

    public static synchronized void init(final boolean debug, String samplingRate, final StatCallback callback) {
        final double rate = ValueConverter.doubleOrDefault(samplingRate, 0);
        // Core size 0 with a SynchronousQueue hands each task to an idle thread or a new one, with
        // no queueing; idle threads end after 60 seconds.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                if (debug) {
                    callback.onLog("COM-TaskExecutor", "task done on " + Thread.currentThread().getName());
                }
                // The roll is compared with rate times 100: with rate 0.25 a task reports only
                // when the roll is at most 25.
                if (rate > 0 && RandomUtil.nextInt(1, 100) <= rate * 100) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("thread_name", Thread.currentThread().getName());
                    params.put("pool_size", getPoolSize());
                    params.put("active_count", getActiveCount());
                    callback.onThreadInfo(params);
                }
            }
        };
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // Here debug is false and the rate is 0, so afterExecute never calls the null
            // callback.
            init(false, "0", null);
        }
        return executor;
    }
}
