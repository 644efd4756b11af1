package edu.byu.hbll.stats.time;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/** Stores a rolling list of average times for a specified resolution. */
public class History implements Statistic, Serializable, Cloneable {
    /** Automatically generated serial version UID. */
    private static final long serialVersionUID = 1L;

    /** Default time resolution is hour. */
    public static final ChronoUnit DEFAULT_RESOLUTION = ChronoUnit.HOURS;

    /** Default maximum history is 24, so one day for the default hour resolution. */
    public static final int DEFAULT_MAX = 24;

    /** Resolution of the history averages. */
    private final ChronoUnit resolution;

    /** Maximum number of history averages to store. */
    private final int max;

    /** Average times for each time window range, the oldest is at the front. */
    private LinkedList<Data> data = new LinkedList<>();

    /** Current data accumulator. */
    private Data currentData;

    /** Next nano time to change the data accumulator at. */
    private long nextNano;

    /** Initializes a new history with no averages. */
    public History() {
        this(DEFAULT_RESOLUTION, DEFAULT_MAX);
    }

    /**
     * Initializes a new history with no averages. This history is parameterized with the rolling
     * resolution and the maximum number of history averages to keep.
     *
     * @param resolution
     *            Resolution of the historical averages.
     * @param max
     *            Maximum number of history averages to keep.
     */
    public History(ChronoUnit resolution, int max) {
        this.resolution = resolution;
        this.max = max;
    }

    @Override
    public synchronized void add(long time, long duration) {
        // Windows change only once the nano time passes the boundary worked out at the last
        // change; nextNano starts at 0.
        if (time > nextNano) {
            // Window edges come from the wall clock, truncated to the resolution.
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime lower = now.truncatedTo(resolution);
            LocalDateTime upper = lower.plus(1, resolution);

            // The wall-clock distance to the next edge is turned into a nano-time deadline. At
            // 10:45 with hour resolution, the window is 10:00 to 11:00 and nextNano is time plus
            // 15 minutes in nanoseconds.
            nextNano = ChronoUnit.NANOS.between(now, upper) + time;

            if (currentData != null) {
                // Adds an empty window for every unit with no adds, so the list holds one entry
                // per unit. With the last window at 08:00 and now 11:00, empty 09:00 and 10:00
                // windows are added.
                LocalDateTime tmp = currentData.time.plus(1, resolution);

                // fill empty windows between the last accumulator and the current one
                while (tmp.compareTo(lower) < 0) {
                    data.add(new Data(tmp));
                    // Trimming after each add keeps the list at most max long even across a long
                    // gap.
                    if (data.size() > max) {
                        data.remove(0);
                    }
                    tmp = tmp.plus(1, resolution);
                }
            }

            currentData = new Data(lower);
            currentData.time = lower;
            data.add(currentData);
            if (data.size() > max) {
                data.remove(0);
            }
        }

        // Running mean of the window: with mean 10 over 2 adds, a duration of 40 gives (10 * 2 +
        // 40) / 3 = 20.
        currentData.duration = (currentData.duration * currentData.count + duration)
                / (currentData.count + 1);
        currentData.count++;
    }

    @Override
    public Statistic copy(long start) {
        // Returns an empty history with the same resolution and max; start is not used.
        return new History(resolution, max);
    }

    @Override
    public synchronized History clone() {
        try {
            History clone = (History) super.clone();
            clone.currentData = currentData == null ? null : currentData.clone();
            // Data objects change as adds arrive, so each one is cloned rather than shared.
            clone.data = new LinkedList<>();
            for (Data datum : data) {
                Data copy = datum.clone();
                if (datum == currentData) {
                    clone.currentData = copy;
                }
                clone.data.add(copy);
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    @Override
    public String toString(Object label) {
        return "\n" + label + "\n" + this;
    }

    @Override
    public synchronized String toString() {
        StringBuilder builder = new StringBuilder();
        // Walks from the end, so the newest window prints first.
        ListIterator<Data> it = data.listIterator(data.size());
        while (it.hasPrevious()) {
            Data datum = it.previous();
            builder.append(datum);
            builder.append("\n");
        }
        // trim drops the trailing newline; an empty history prints as an empty string.
        return builder.toString().trim();
    }

    /**
     * Returns the resolution of the history averages.
     *
     * @return the resolution of the history averages.
     */
    public ChronoUnit getResolution() {
        return resolution;
    }

    /**
     * Returns the maximum number of history averages to store.
     *
     * @return the maximum number of history averages to store.
     */
    public int getMax() {
        return max;
    }

    /**
     * Returns a shallow copy of the list of history times organized into 1 bucket per unit.
     *
     * @return a shallow copy of the list of history times.
     */
    public synchronized List<Data> getData() {
        // Only the list is new; the Data objects are shared, so the newest one keeps changing with
        // later adds.
        return (List<Data>) data.clone();
    }

    /**
     * Average duration statistics for one time window.
     */
    public static class Data implements Serializable, Cloneable {
        /** Automatically generated serial version UID. */
        private static final long serialVersionUID = 1L;

        /**
         * Start of the window, truncated to the resolution.
         */
        private LocalDateTime time;

        /**
         * Number of adds in the window.
         */
        private long count;

        /**
         * Mean duration of the window in nanoseconds.
         */
        private double duration;

        /** Needed for serialization. */
        public Data() {
        }

        /**
         * Creates new statistics object.
         *
         * @param time
         *            Time of the statistics.
         */
        public Data(LocalDateTime time) {
            this.time = time;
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
            return time + " " + count + ":" + FormatUtils.formatDuration(duration);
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
         * Number of timestamps this statistics object contains.
         *
         * @return the number of timestamps this statistics object contains.
         */
        public long getCount() {
            return count;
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
