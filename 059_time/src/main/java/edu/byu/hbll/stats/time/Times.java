package edu.byu.hbll.stats.time;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Records the time between consecutive marks under a label. Each label gets its own copies of the
 * configured statistics.
 */
public class Times {
    private final LinkedHashMap<Object, ArrayList<Statistic>> statistics = new LinkedHashMap<>();
    private final ArrayList<Statistic> configs = new ArrayList<>();
    /**
     * Passed to copy, so Benchmark throughput counts from the creation of this object.
     */
    private final long start = System.nanoTime();

    /**
     * Returns new times with benchmark statistics.
     * 
     * @return new times with benchmark statistics.
     */
    public static Times benchmark() {
        return new Builder().benchmark().build();
    }

    /**
     * Returns new times with benchmark statistics.
     * 
     * @param smoothingFactor
     *            Smoothing factor in (0, 1] to be used by the recorder.
     * @return new times with benchmark statistics.
     */
    public static Times benchmark(float smoothingFactor) {
        return new Builder().benchmark(smoothingFactor).build();
    }

    /**
     * Returns new times with history statistics.
     * 
     * @return new times with history statistics.
     */
    public static Times history() {
        return new Builder().history().build();
    }

    /**
     * Returns new times with history statistics.
     * 
     * @param resolution
     *            Resolution of the historical averages.
     * @param max
     *            Maximum number of history averages to keep.
     * @return new times with history statistics.
     */
    public static Times history(ChronoUnit resolution, int max) {
        return new Builder().history(resolution, max).build();
    }

    /**
     * Returns new times with perfect history statistics.
     * 
     * @return new times with perfect history statistics.
     */
    public static Times perfectHistory() {
        return new Builder().perfectHistory().build();
    }

    /**
     * Returns new times with perfect history statistics.
     * 
     * @param max
     *            Max number of requests to keep.
     * @return new times with perfect history statistics.
     */
    public static Times perfectHistory(int max) {
        return new Builder().perfectHistory(max).build();
    }

    /**
     * Returns a marker for new times without any configured statistics, for a single use.
     * 
     * @return a marker for a single use.
     */
    public static Marker singleUse() {
        // No statistics are configured, so marks only record labels.
        Times times = new Times();
        Marker marker = times.marker();
        return marker;
    }

    private Times() {
    }

    public Marker marker() {
        Marker marker = new Marker();
        // Sets the first mark's starting point to the moment the marker is created.
        marker.init();
        return marker;
    }

    /** Returns the statistics for the label, creating them from the configs when missing. */
    private synchronized List<Statistic> get(Object label) {
        // The configured statistics act only as prototypes: each label gets copies, and the
        // prototypes never receive adds. The LinkedHashMap keeps labels in the order they were
        // first marked.
        ArrayList<Statistic> statistics = this.statistics.get(label);
        if (statistics == null) {
            statistics = new ArrayList<>();
            for (Statistic config : configs) {
                statistics.add(config.copy(start));
            }
            this.statistics.put(label, statistics);
        }
        return statistics;
    }

    @Override
    public synchronized String toString() {
        StringBuilder builder = new StringBuilder();
        // Labels print in the order they were first marked, each followed by all its statistics.
        for (Object label : statistics.keySet()) {
            for (Statistic statistic : statistics.get(label)) {
                builder.append(statistic.toString(label));
            }
        }
        return builder.toString().trim();
    }

    public synchronized Object getLabels() {
        // The returned set is a view of the map's keys, so labels marked later appear in it.
        return statistics.keySet();
    }

    public synchronized List<Statistic> getStatistics(Object label) {
        // Copies only the list; the statistic objects are shared. A label never marked gives null
        // here, and the call throws NullPointerException.
        return (List<Statistic>) statistics.get(label).clone();
    }

    /**
     * Returns the start nano time.
     * 
     * @return the start nano time.
     */
    public long getStart() {
        return start;
    }

    public class Marker {
        private long last;
        /**
         * Unlabeled marks are labeled 1, 2, 3 and so on, so mark(1) records under the same label
         * as the first unlabeled mark.
         */
        private int count = 1;

        private void init() {
            last = System.nanoTime();
        }

        public void mark() {
            // Each unlabeled mark gets the next number, so each position in a sequence keeps its
            // own statistics.
            mark(count++);
        }

        public void mark(Object label) {
            long now = System.nanoTime();
            long duration = now - last;
            List<Statistic> statistics = get(label);
            for (Statistic statistic : statistics) {
                // Every statistic gets the same time and duration for this mark.
                statistic.add(now, duration);
            }
            // Taken after the statistics are updated, so the time spent recording is left out of
            // the next duration.
            last = System.nanoTime();
        }

        @Override
        public String toString() {
            return Times.this.toString();
        }
    }

    public static class Builder {
        ArrayList<Statistic> stats = new ArrayList<>();

        /**
         * The given statistic serves only as a prototype for copy; it never records anything
         * itself.
         */
        public Builder stat(Statistic statistic) {
            stats.add(statistic);
            return this;
        }

        public Builder benchmark() {
            stats.add(new Benchmark());
            return this;
        }

        public Builder benchmark(float smoothingFactor) {
            stats.add(new Benchmark(smoothingFactor));
            return this;
        }

        public Builder history() {
            stats.add(new History());
            return this;
        }

        public Builder history(ChronoUnit resolution, int max) {
            stats.add(new History(resolution, max));
            return this;
        }

        public Builder perfectHistory() {
            stats.add(new PerfectHistory());
            return this;
        }

        public Builder perfectHistory(int max) {
            stats.add(new PerfectHistory(max));
            return this;
        }

        public Times build() {
            Times times = new Times();
            times.configs.addAll(stats);
            return times;
        }
    }
}
