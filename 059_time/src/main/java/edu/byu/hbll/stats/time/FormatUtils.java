/*
 * Turns nanosecond durations and per-second throughputs into short strings. unitDuration or
 * unitThroughput picks a TimeUnit, the value is scaled into that unit, format rounds it to a
 * number of significant digits, and abbreviation supplies the suffix. Throughput strings put "p"
 * between number and unit, so they read as "per unit".
 */
package edu.byu.hbll.stats.time;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.concurrent.TimeUnit;

public class FormatUtils {
    public static final int DEFAULT_PRECISION = 3;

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

    public static String format(double value, int precision) {
        // MathContext counts significant digits, not decimal places: 1234.5 at precision 3 becomes
        // 1.23E+3, printed plainly as "1230". Rounding never pads zeros, so 2.5 stays "2.5". The
        // BigDecimal constructor throws NumberFormatException for NaN or infinite input.
        return new BigDecimal(value).round(new MathContext(precision)).toPlainString();
    }

    public static String formatDuration(double duration) {
        return formatDuration(duration, DEFAULT_PRECISION);
    }

    public static String formatDuration(double duration, int precision) {
        return formatDuration(duration, precision, unitDuration(duration));
    }

    public static String formatDuration(double duration, int precision, TimeUnit destUnit) {
        // toNanos(1) is the nanoseconds in one destUnit. For example, 2_500_000 ns picks
        // MILLISECONDS, divides by 1_000_000 and yields "2.5ms".
        String formatted = format(duration / destUnit.toNanos(1), precision);
        return formatted + abbreviation(destUnit);
    }

    public static String formatThroughput(double throughput) {
        return formatThroughput(throughput, DEFAULT_PRECISION);
    }

    public static String formatThroughput(double throughput, int precision) {
        return formatThroughput(throughput, precision, unitThroughput(throughput));
    }

    public static String formatThroughput(double throughput, int precision, TimeUnit destUnit) {
        // toSeconds(1) is the seconds in one destUnit, so the per-second rate times it gives the
        // rate per unit. Units shorter than a second give 0 here.
        String formatted = format(throughput * destUnit.toSeconds(1), precision);
        return formatted + "p" + abbreviation(destUnit);
    }

    /**
     * Determine the TimeUnit to use on a nanosecond duration to format the duration to a small
     * number.
     *
     * @param duration
     *            in nanoseconds
     * @return duration units
     */
    public static TimeUnit unitDuration(double duration) {
        if (duration < 1_000) {
            return TimeUnit.NANOSECONDS;
        }
        if (duration < 1_000_000) {
            return TimeUnit.MICROSECONDS;
        }
        if (duration < 1_000_000_000) {
            return TimeUnit.MILLISECONDS;
        }
        if (duration < 60_000_000_000L) {
            return TimeUnit.SECONDS;
        }
        if (duration < 3_600_000_000_000L) {
            return TimeUnit.MINUTES;
        }
        if (duration < 86_400_000_000_000L) {
            return TimeUnit.HOURS;
        }
        return TimeUnit.DAYS;
    }

    /**
     * Determine the TimeUnit to use on a per second throughput to format the throughput to a small
     * number.
     *
     * @param throughput
     *            per second
     * @return throughput units
     */
    public static TimeUnit unitThroughput(double throughput) {
        // flipped is the seconds between events. For example, 0.5 per second gives 2 seconds,
        // which picks MINUTES and formats as "30pm". A throughput of 0 gives infinity and picks
        // DAYS.
        double flipped = 1D / throughput;
        if (flipped <= 1) {
            return TimeUnit.SECONDS;
        }
        if (flipped <= 60) {
            return TimeUnit.MINUTES;
        }
        if (flipped <= 60 * 60) {
            return TimeUnit.HOURS;
        }
        return TimeUnit.DAYS;
    }
}
