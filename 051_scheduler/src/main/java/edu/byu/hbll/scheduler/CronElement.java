package edu.byu.hbll.scheduler;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.ValueRange;
import java.util.List;

/**
 * The fields of a cron expression, in the order they are written: milliseconds (optional), seconds,
 * minutes, hours, days of month, months, days of week and years. Each field takes {@code *} or
 * {@code ?} (any value), a number, a range {@code a-b}, a step {@code * /n}, {@code a/n} or
 * {@code a-b/n} (without the space), or a comma separated list of these. Months may be written
 * JAN-DEC and days of week MON-SUN; days of week are numbered 1 (Monday) to 7 (Sunday).
 */
public enum CronElement {
  MILLISECONDS(ChronoField.MILLI_OF_SECOND, ChronoUnit.MILLIS, 0, 999),
  SECONDS(ChronoField.SECOND_OF_MINUTE, ChronoUnit.SECONDS, 0, 59),
  MINUTES(ChronoField.MINUTE_OF_HOUR, ChronoUnit.MINUTES, 0, 59),
  HOURS(ChronoField.HOUR_OF_DAY, ChronoUnit.HOURS, 0, 23),
  DAYS_OF_MONTH(ChronoField.DAY_OF_MONTH, ChronoUnit.DAYS, 1, 31),
  MONTHS(ChronoField.MONTH_OF_YEAR, ChronoUnit.MONTHS, 1, 12,
      "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"),
  DAYS_OF_WEEK(ChronoField.DAY_OF_WEEK, ChronoUnit.DAYS, 1, 7,
      "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"),
  YEARS(ChronoField.YEAR, ChronoUnit.YEARS, 1970, 2099);

  private final ChronoField chronoField;
  private final ChronoUnit chronoUnit;
  private final int minValue;
  private final int maxValue;
  private final List<String> names;

  CronElement(ChronoField chronoField, ChronoUnit chronoUnit, int minValue, int maxValue,
      String... names) {
    this.chronoField = chronoField;
    this.chronoUnit = chronoUnit;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.names = List.of(names);
  }

  /** @return the date-time field this element matches */
  public ChronoField chronoField() {
    return chronoField;
  }

  /** @return the unit one step of this element moves */
  public ChronoUnit chronoUnit() {
    return chronoUnit;
  }

  /** @return the smallest value this element allows */
  public int minValue() {
    return minValue;
  }

  /** @return the largest value this element allows */
  public int maxValue() {
    return maxValue;
  }

  /** @return the smallest value this element can take at the given date-time */
  public int minValue(ZonedDateTime dateTime) {
    ValueRange range = dateTime.range(chronoField);
    return (int) Math.max(minValue, range.getMinimum());
  }

  /** @return the largest value this element can take at the given date-time (e.g. 30 in June) */
  public int maxValue(ZonedDateTime dateTime) {
    ValueRange range = dateTime.range(chronoField);
    return (int) Math.min(maxValue, range.getMaximum());
  }

  /**
   * Clears every smaller field: the date-time at the start of this element's current unit.
   *
   * @param dateTime the date-time
   * @return the truncated date-time
   */
  public ZonedDateTime truncate(ZonedDateTime dateTime) {
    switch (this) {
      case MONTHS:
        return dateTime.withDayOfMonth(1).truncatedTo(ChronoUnit.DAYS);
      case YEARS:
        return dateTime.withDayOfYear(1).truncatedTo(ChronoUnit.DAYS);
      default:
        return dateTime.truncatedTo(chronoUnit);
    }
  }

  /**
   * Parses this element's part of a cron expression.
   *
   * @param expression the element's text, e.g. {@code 0-30/10,45}
   * @return the values it allows
   * @throws IllegalArgumentException if the text is not valid for this element
   */
  public CronElementValue parse(String expression) {
    boolean star = expression.equals("*") || expression.equals("?");
    boolean[] values = new boolean[maxValue + 1];
    for (String part : expression.split(",")) {
      String[] rangeAndStep = part.split("/", -1);
      if (rangeAndStep.length > 2) {
        throw new IllegalArgumentException("invalid " + this + " element: " + expression);
      }
      String range = rangeAndStep[0];
      int from;
      int to;
      if (range.equals("*") || range.equals("?")) {
        from = minValue;
        to = maxValue;
      } else {
        String[] bounds = range.split("-", -1);
        if (bounds.length > 2) {
          throw new IllegalArgumentException("invalid " + this + " element: " + expression);
        }
        from = value(bounds[0], expression);
        to = bounds.length == 2 ? value(bounds[1], expression)
            : rangeAndStep.length == 2 ? maxValue : from;
      }
      int step;
      try {
        step = rangeAndStep.length == 2 ? Integer.parseInt(rangeAndStep[1]) : 1;
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("invalid " + this + " element: " + expression, e);
      }
      if (from > to || step < 1) {
        throw new IllegalArgumentException("invalid " + this + " element: " + expression);
      }
      for (int i = from; i <= to; i += step) {
        values[i] = true;
      }
    }
    return new CronElementValue(this, expression, values, star);
  }

  private int value(String text, String expression) {
    int index = names.indexOf(text.toUpperCase());
    int value;
    try {
      value = index >= 0 ? minValue + index : Integer.parseInt(text);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("invalid " + this + " element: " + expression, e);
    }
    if (value < minValue || value > maxValue) {
      throw new IllegalArgumentException(this + " value out of range: " + expression);
    }
    return value;
  }
}
