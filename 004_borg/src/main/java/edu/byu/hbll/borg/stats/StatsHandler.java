package edu.byu.hbll.borg.stats;

import edu.byu.hbll.falkor.ResultHandler;
import edu.byu.hbll.falkor.core.Task;
import edu.byu.hbll.falkor.core.TaskStatus;
import edu.byu.hbll.stats.time.Benchmark;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import lombok.Builder;

/**
 * The {@code StatsHandler} class is a result handler for processing tasks and
 * collecting statistical data on their execution. It provides benchmarking
 * and executor statistics for each task.
 * 
 */
public class StatsHandler implements ResultHandler {

    /**
     * A map to store task statistics by task name.
     */
    private Map<String, Stat> stats = new ConcurrentHashMap<>();

    /**
     * Handles the provided task by updating relevant statistics.
     *
     * @param task The task to be processed.
     */
    @Override
    public void handle(Task task) {
        // Only tasks at or past DONE are recorded. Earlier statuses return here, so they add no
        // timing and create no entry.
        if (!task.getStatus().gteq(TaskStatus.DONE)) {
            return;
        }

        task.getExecutor();

        String taskName = task.getName();

        // One Stat per task name, created by the first finished task with that name.
        Stat stat = stats.computeIfAbsent(taskName, k -> new Stat());

        // Duration is call finished minus call started. For example, started 1000 and finished
        // 1250 adds 250.
        stat.benchmark.add(task.getCallFinished() - task.getCallStarted());
        // Each finished task overwrites this, so the snapshot shows the pool of the latest task
        // with that name. A non-ThreadPoolExecutor throws ClassCastException here.
        stat.executor = (ThreadPoolExecutor) task.getExecutor();
    }

    /**
     * Generates a snapshot of the collected task statistics.
     *
     * @return A map containing task names and their corresponding statistics at
     *         the moment of the snapshot.
     */
    public Map<String, Data> snapshot() {
        // TreeMap keeps the returned task names sorted. The map is empty until some task has
        // reached DONE.
        Map<String, Data> map = new TreeMap<>();

        for (String name : stats.keySet()) {
            Stat stat = stats.get(name);
            map.put(name, stat.snapshot());
        }

        return map;
    }

    /**
     * A stat inner class for collecting statistical data on specific tasks.
     */
    @lombok.Data
    private static class Stat {

        /**
         * Benchmark collector for task execution times.
         */
        private Benchmark benchmark = new Benchmark();

        /**
         * Thread pool executor for the task.
         */
        private ThreadPoolExecutor executor;

        /**
         * Generates a snapshot of the collected statistics.
         *
         * @return The statistical data at the moment of the snapshot.
         */
        private Data snapshot() {
            // Timing figures come from one benchmark snapshot. The executor figures below are read
            // live at this moment, not stored.
            Benchmark.Data bd = benchmark.snapshot();

            return Data.builder()
                    .count(bd.getCount())
                    .min(bd.getMin())
                    .max(bd.getMax())
                    .average(bd.getAverage())
                    .averageRecent(bd.getAverageRecent())
                    .throughput(bd.getThroughput())
                    .throughputRecent(bd.getThroughputRecent())
                    .activeCount(executor.getActiveCount())
                    .corePoolSize(executor.getCorePoolSize())
                    .largestPoolSize(executor.getLargestPoolSize())
                    .maximumPoolSize(executor.getMaximumPoolSize())
                    .poolSize(executor.getPoolSize())
                    .queueSize(executor.getQueue().size())
                    .build();
        }

    }

    /**
     * The {@code Data} class holds statistical data to be exposed via a REST
     * endpoint
     */
    @lombok.Data
    @Builder
    public static class Data {

        /**
         * The number of recorded task executions.
         */
        private long count;

        /**
         * The minimum time for executing a task.
         */
        private long min;

        /**
         * The maximum time for executing a task.
         */
        private long max;

        /**
         * The overall average execution time for a task.
         */
        private double average;

        /**
         * The average execution time over the recent
         * history.
         */
        private double averageRecent;

        /**
         * The overall throughput for a task.
         */
        private double throughput;

        /**
         * The throughput over the recent
         * history.
         */
        private double throughputRecent;

        /**
         * The number of active tasks for this executor.
         */
        private int activeCount;

        /**
         * The core pool size for this executor.
         */
        private int corePoolSize;

        /**
         * The largest pool size reached by this executor.
         */
        private int largestPoolSize;

        /**
         * The maximum pool size for this executor.
         */
        private int maximumPoolSize;

        /**
         * The current pool size for this executor.
         */
        private int poolSize;

        /**
         * The size of the queue for this executor.
         */
        private int queueSize;
    }
}
