package edu.byu.hbll.scheduler;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * This class represents a cron expression.
 *
 * <p>A cron expression represents a set of times, and can be used a programmatically as follows.
 *
 * <ul>
 *   <li>next (or prev) — provides the next (or previous) time after the specified moment that is a
 *       match according to the cron rules, with a resolution of 1 millisecond.
 * </ul>
 */
public class CronExpression {

  // The number of elements in a valid cron expression.
  private static final int NUM_ELEMENTS = 7;
  private static final int NUM_ELEMENTS_WITH_MILLIS = 8;

  private final String expression;
  private final ZoneId zone;
  private final List<CronElement> units;
  private final Map<CronElement, CronElementValue> values = new LinkedHashMap<>();

  /**
   * Constructor for CronExpression.
   *
   * @param expression the cron expression with seven elements, or eight when milliseconds are
   *     given as the first element
   */
  public CronExpression(String expression) {
    this(expression, ZoneId.systemDefault());
  }

  /**
   * Constructor for CronExpression.
   *
   * @param expression the cron expression with seven elements, or eight when milliseconds are
   *     given as the first element
   * @param zone the zone on which the execution times will be based
   */
  public CronExpression(String expression, ZoneId zone) {
    this.expression = expression;
    this.zone = zone;
    List<String> elements = new LinkedList<>(Arrays.asList(expression.split("\\s+")));
    if (elements.size() != NUM_ELEMENTS && elements.size() != NUM_ELEMENTS_WITH_MILLIS) {
      throw new IllegalArgumentException(
          "incorrect number of elements, expecting 7 or 8 (including millis)");
    }

    // Assume 0 millis if unspecified
    if (elements.size() == NUM_ELEMENTS) {
      // The leading "0" keeps element i aligned with CronElement.values()[i], which starts with
      // milliseconds.
      elements.add(0, "0");
    }

    // Parse each element
    for (int i = 0; i < elements.size(); i++) {
      String element = elements.get(i);
      // The order of the CronElement constants must match the field order of the expression.
      CronElement unit = CronElement.values()[i];
      this.values.put(unit, unit.parse(element));
    }

    // Create the ordered units list (NOTE: days of week is handled separately)
    List<CronElement> units = new ArrayList<>(Arrays.asList(CronElement.values()));
    // DAYS_OF_WEEK is evaluated only together with DAYS_OF_MONTH, never as a unit of its own.
    units.remove(CronElement.DAYS_OF_WEEK);
    this.units = Collections.unmodifiableList(units);
  }

  /**
   * Get the next time that matches this cron expression starting from the current time.
   *
   * @return The next occurring time that matches
   */
  public Instant next() {
    return next(Instant.now());
  }

  /**
   * Get the next time that matches this cron expression strictly after the given time.
   *
   * @param from the related starting-point in time
   * @return The next occurring time that matches
   */
  public Instant next(Instant from) {
    return next(from, false);
  }

  /**
   * Get the next time that matches this cron expression.
   *
   * @param from the related starting-point in time
   * @param reverse whether to go in reverse
   * @return The next occurring time that matches
   */
  private Instant next(Instant from, boolean reverse) {
    ZonedDateTime next = next(from.atZone(this.zone), reverse);
    return next == null ? null : next.toInstant();
  }

  /**
   * Get the next time that matches this cron expression.
   *
   * @param from the related starting-point in time
   * @param reverse whether to go in reverse
   * @return The next occurring time that matches
   */
  private ZonedDateTime next(ZonedDateTime from, boolean reverse) {
    // Truncate to millis, then step one millisecond forward (or back)
    ZonedDateTime next = from.truncatedTo(ChronoUnit.MILLIS);

    if (reverse) {
      // The result must be strictly before from. A from already on a whole millisecond is stepped
      // back by one, while truncation alone already moves any other from earlier.
      next = next.equals(from) ? from.minus(1, ChronoUnit.MILLIS) : next;
    } else {
      // Stepping one millisecond ahead makes the result strictly after from. For example,
      // 10:00:00.000500 becomes 10:00:00.001.
      next = next.plus(1, ChronoUnit.MILLIS);
    }

    // Keep checking units until a solution is found
    Stack<CronElement> units = new Stack<>();
    // The stack pops the last CronElement constant first, so units are checked from the end of
    // that order down to the first.
    units.addAll(this.units);
    while (!units.isEmpty()) {
      CronElement unit = units.pop();
      CronElementValue value = this.values.get(unit);

      CronElementValue.Match nextMatch = value.findMatch(next, reverse);

      // Handle days of week
      if (unit == CronElement.DAYS_OF_MONTH) {
        CronElementValue value2 = this.values.get(CronElement.DAYS_OF_WEEK);
        CronElementValue.Match nextMatch2 = value2.findMatch(next, reverse);

        // Only use day of week value if both are not stars and it is the next/previous value
        if ((value.isStar() || value2.isStar())) {
          if (!value2.isStar()) {
            nextMatch = nextMatch2;
          }
        } else {
          // If neither day field is a star, a day matching either field counts, so the nearer
          // candidate in the search direction wins.
          if (reverse && nextMatch2.getNext().isAfter(nextMatch.getNext())) {
            nextMatch = nextMatch2;
          } else if (!reverse && nextMatch2.getNext().isBefore(nextMatch.getNext())) {
            nextMatch = nextMatch2;
          }
        }
      }

      // Something was rolled over
      if (nextMatch.isRollover()) {
        // If the year rolled over we are out of luck
        if (unit == CronElement.YEARS) {
          // Running past the last allowed year means no matching time exists.
          return null;
        }

        // Otherwise, restart at the next largest value using the possibly rolled over value as a
        // reference to which to move
        units.clear();
        units.addAll(this.units);
      }

      // Set the next date-time from the match
      next = nextMatch.getNext();
    }

    return next;
  }

  /**
   * Gets the delay in milliseconds from the current time until the next execution time according to
   * this expression.
   *
   * @return the delay in milliseconds from the current time until the next execution time
   */
  public long nextDelay() {
    return nextDelay(Instant.now());
  }

  /**
   * Gets the delay in milliseconds from the given start time until the next execution time
   * according to this expression.
   *
   * @param from the start time
   * @return the delay in milliseconds from the given start time until the next execution time
   */
  public long nextDelay(Instant from) {
    long delay = ChronoUnit.MILLIS.between(from, next(from));
    return delay;
  }

  /**
   * The previous time that matched this cron expression.
   *
   * @return the previous time that matched this cron expression
   */
  public Instant prev() {
    return prev(Instant.now());
  }

  /**
   * The previous time that matched this cron expression.
   *
   * @param from the starting point for the search
   * @return the previous time that matched this cron expression
   */
  public Instant prev(Instant from) {
    // The reverse search returns a match strictly before from.
    return next(from, true);
  }

  /**
   * Returns the original cron expression.
   *
   * @return the original cron expression
   */
  public String getExpression() {
    return this.expression;
  }

  /**
   * Returns the zone of the cron expression.
   *
   * @return the zone
   */
  public ZoneId getZone() {
    return this.zone;
  }
}
