package edu.byu.hbll.stats.time;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Used to track 100th latency percentiles. This class stores each recent recorded duration up to
 * the maximum. Be careful of the memory usage.
 */
public class PerfectHistory implements Statistic, Serializable, Cloneable {
    /** Automatically generated serial version UID. */
    private static final long serialVersionUID = 1L;

    /** Default maximum history is 30. */
    public static final int DEFAULT_MAX = 30;

    /** Last request times. */
    private LinkedList<Data> times = new LinkedList<>();

    /** Max number of times to keep. */
    private final int max;

    /**
     * Creates a new perfect history with the default maximum history of {@value #DEFAULT_MAX}.
     */
    public PerfectHistory() {
        this(DEFAULT_MAX);
    }

    /**
     * Creates a new perfect history with the specified maximum history.
     *
     * @param max
     *            Max number of requests to keep.
     */
    public PerfectHistory(int max) {
        this.max = max;
    }

    @Override
    public synchronized void add(long time, long duration) {
        // The time argument is not used; each Data stamps the wall clock when it is created.
        times.add(new Data(duration));
        // One entry is added per call, so one removal keeps the size at max; a max of 0 or less
        // keeps nothing.
        if (times.size() > max) {
            times.remove(0);
        }
    }

    @Override
    public Statistic copy(long start) {
        // Returns an empty history with the same max; start is not used.
        return new PerfectHistory(max);
    }

    @Override
    public synchronized PerfectHistory clone() {
        try {
            PerfectHistory clone = (PerfectHistory) super.clone();
            // Each Data is cloned, so the clone and this history share no entries.
            clone.times = new LinkedList<>();
            for (Data datum : times) {
                clone.times.add(datum.clone());
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /**
     * Returns a shallow copy of all recorded durations. The oldest is at the front and the newest
     * is at the end.
     *
     * @return a shallow copy of all recorded durations.
     */
    public synchronized List<Data> getTimes() {
        // The returned list is new, so changing it leaves this history unchanged.
        return (List<Data>) times.clone();
    }

    /**
     * Returns the maximum number of requests that will be remembered before forgotten.
     *
     * @return the maximum number of requests that will be remembered before forgotten.
     */
    public int getMax() {
        return max;
    }

    @Override
    public String toString(Object label) {
        return "\n" + label + "\n" + this;
    }

    @Override
    public synchronized String toString() {
        StringBuilder builder = new StringBuilder();

        // Walks from the end, so the newest duration prints first.
        ListIterator<Data> it = times.listIterator(times.size());
        while (it.hasPrevious()) {
            Data datum = it.previous();
            builder.append(datum);
            builder.append("\n");
        }

        return builder.toString().trim();
    }

    /**
     * Duration of a single recorded request.
     */
    public static class Data implements Serializable, Cloneable {
        /** Automatically generated serial version UID. */
        private static final long serialVersionUID = 1L;

        /**
         * Set when the object is made, which for recorded entries is the moment add ran.
         */
        private LocalDateTime time = LocalDateTime.now();

        private double duration;

        /** Needed for serialization. */
        public Data() {
        }

        /**
         * Creates new statistics object.
         *
         * @param duration
         *            Request duration.
         */
        public Data(double duration) {
            this.duration = duration;
        }

        public synchronized Data clone() {
            try {
                Data clone = (Data) super.clone();
                return clone;
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e);
            }
        }

        public String toString() {
            return time + " " + FormatUtils.formatDuration(duration);
        }

        /**
         * Time of the statistics.
         *
         * @return the time of the statistics.
         */
        public LocalDateTime getTime() {
            return time;
        }

        /**
         * Duration of this statistics object in nanoseconds.
         *
         * @return the duration of this statistics object in nanoseconds.
         */
        public double getDuration() {
            return duration;
        }
    }
}
