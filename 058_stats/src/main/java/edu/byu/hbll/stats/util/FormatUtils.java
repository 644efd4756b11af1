package edu.byu.hbll.stats.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.concurrent.TimeUnit;

/** Utility class for formatting durations and throughputs. */
public final class FormatUtils {

    /** Utility for converting nanoseconds to microseconds. */
    private static final long NANOS_PER_MICRO = TimeUnit.MICROSECONDS.toNanos(1);

    /** Utility for converting nanoseconds to milliseconds. */
    private static final long NANOS_PER_MILLI = TimeUnit.MILLISECONDS.toNanos(1);

    /** Utility for converting nanoseconds to seconds. */
    private static final long NANOS_PER_SECOND = TimeUnit.SECONDS.toNanos(1);

    /** Utility for converting nanoseconds to minutes. */
    private static final long NANOS_PER_MINUTE = TimeUnit.MINUTES.toNanos(1);

    /** Utility for converting nanoseconds to hours. */
    private static final long NANOS_PER_HOUR = TimeUnit.HOURS.toNanos(1);

    /** Utility for converting nanoseconds to days. */
    private static final long NANOS_PER_DAY = TimeUnit.DAYS.toNanos(1);

    /** Utility for converting seconds to minutes. */
    private static final long SECONDS_PER_MINUTE = TimeUnit.MINUTES.toSeconds(1);

    /** Utility for converting seconds to hours. */
    private static final long SECONDS_PER_HOUR = TimeUnit.HOURS.toSeconds(1);

    /**
     * The default numbers of places of precision used in calculations.
     */
    public static final int DEFAULT_PRECISION = 3;

    /** Private constructor for utility class. */
    private FormatUtils() {
    }

    /**
     * Gets the abbreviation for a time unit
     *
     * @param unit the time unit
     * @return the abbreviation
     */
    public static String abbreviation(TimeUnit unit) {
        switch (unit) {
            case NANOSECONDS:
                return "ns";
            case MICROSECONDS:
                return "us";
            case MILLISECONDS:
                return "ms";
            case SECONDS:
                return "s";
            case MINUTES:
                return "m";
            case HOURS:
                return "h";
            case DAYS:
                return "d";
            default:
                return unit.toString();
        }
    }

    /**
     * Formats a non-duration number by rounding to the specified number of places of accuracy.
     * Does not use exponent representation.
     *
     * @param value     the value to convert
     * @param precision the number of places of accuracy, must be at least 1
     * @return the string representation
     */
    public static String format(double value, int precision) {
        // The double is converted exactly, then rounded HALF_UP to significant digits, not decimal
        // places. For example, 1234.5 at precision 3 gives "1230", and 0.0012345 gives "0.00123".
        // A precision of 0 means unlimited digits, and a negative one throws. NaN or infinite
        // values throw NumberFormatException.
        return new BigDecimal(value).round(new MathContext(precision)).toPlainString();
    }

    /**
     * Converts a duration in nanoseconds to a string with the default number of places of accuracy
     * ({@link #DEFAULT_PRECISION}). Does not use exponent representation.
     *
     * @param duration the duration in nanoseconds
     * @return the string representation of the duration in nanoseconds
     */
    public static String formatDuration(double duration) {
        return formatDuration(duration, DEFAULT_PRECISION);
    }

    /**
     * Converts a duration in nanoseconds to a string. Does not use exponent representation.
     * Precision must be at least 1.
     *
     * @param duration  the duration in nanoseconds
     * @param precision the number of places of accuracy, must be at least 1
     * @return the string representation of the duration in nanoseconds
     */
    public static String formatDuration(double duration, int precision) {
        return formatDuration(duration, precision, unitDuration(duration));
    }

    /**
     * Converts a duration in nanoseconds to a string in the specified unit with a specified
     * number of places of precision. Does not use exponent representation. Precision must
     * be at least 1.
     *
     * @param duration  the duration in nanoseconds
     * @param precision the number of places of accuracy, must be at least 1
     * @param destUnit  the desired unit to have the value represented in
     * @return the string representation of the duration in nanoseconds
     */
    public static String formatDuration(double duration, int precision, TimeUnit destUnit) {
        // The nanoseconds are divided by the length of the target unit. For example, 1,500,000 ns
        // in MILLISECONDS gives 1.5, shown as "1.5ms".
        String formatted = format(duration / destUnit.toNanos(1), precision);
        return formatted + abbreviation(destUnit);
    }

    /**
     * Converts a throughput in events per second to a string with the default number of
     * places of accuracy ({@link #DEFAULT_PRECISION}). Does not use exponent representation.
     *
     * @param throughput the throughput
     * @return the string representation of the throughput
     */
    public static String formatThroughput(double throughput) {
        return formatThroughput(throughput, DEFAULT_PRECISION);
    }

    /**
     * Converts a throughput in events per second to a string. Does not use exponent
     * representation. Precision must be at least 1.
     *
     * @param throughput the throughput
     * @param precision  the number of places of accuracy, must be at least 1
     * @return the string representation of the throughput
     */
    public static String formatThroughput(double throughput, int precision) {
        return formatThroughput(throughput, precision, unitThroughput(throughput));
    }

    /**
     * Converts a throughput in events per second to a string in the specified unit with
     * a specified number of places of precision. Does not use exponent representation. Precision
     * must be at least 1.
     *
     * @param throughput the throughput
     * @param precision  the number of places of accuracy, must be at least 1
     * @param destUnit   the desired unit to have the value represented in
     * @return the string representation of the throughput in the specified unit
     */
    public static String formatThroughput(double throughput, int precision, TimeUnit destUnit) {
        // The per-second rate is scaled by the unit's length in seconds, so 0.5 per second in
        // MINUTES gives "30pm". Sub-second units have a length of 0 seconds and always format as
        // zero; unitThroughput returns only seconds or larger.
        String formatted = format(throughput * destUnit.toSeconds(1), precision);
        return "" + formatted + 'p' + abbreviation(destUnit);
    }

    /**
     * Gets the best time unit for a duration.
     *
     * @param duration the duration in nanoseconds
     * @return the time unit best for representing it
     */
    public static TimeUnit unitDuration(double duration) {
        // The thresholds are exclusive, so exactly 1000 ns selects MICROSECONDS and shows "1us".
        // The chosen unit keeps the shown number below the next unit's size. Zero or negative
        // durations select NANOSECONDS, and NaN fails every test and selects DAYS.
        if (duration < NANOS_PER_MICRO) {
            return TimeUnit.NANOSECONDS;
        }
        if (duration < NANOS_PER_MILLI) {
            return TimeUnit.MICROSECONDS;
        }
        if (duration < NANOS_PER_SECOND) {
            return TimeUnit.MILLISECONDS;
        }
        if (duration < NANOS_PER_MINUTE) {
            return TimeUnit.SECONDS;
        }
        if (duration < NANOS_PER_HOUR) {
            return TimeUnit.MINUTES;
        }
        if (duration < NANOS_PER_DAY) {
            return TimeUnit.HOURS;
        }
        return TimeUnit.DAYS;
    }

    /**
     * Gets the best time unit for a throughput.
     *
     * @param throughput the throughput in events per second
     * @return the time unit best for representing it (always at least seconds)
     */
    public static TimeUnit unitThroughput(double throughput) {
        // The reciprocal is the number of seconds per event. These thresholds are inclusive: 0.5
        // per second gives 2 seconds per event and selects MINUTES. A throughput of 0 gives
        // infinity and selects DAYS, shown as "0pd". Negative rates select SECONDS.
        double flipped = 1 / throughput;
        if (flipped <= 1) {
            return TimeUnit.SECONDS;
        }
        if (flipped <= SECONDS_PER_MINUTE) {
            return TimeUnit.MINUTES;
        }
        if (flipped <= SECONDS_PER_HOUR) {
            return TimeUnit.HOURS;
        }
        return TimeUnit.DAYS;
    }
}
