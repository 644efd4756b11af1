package edu.byu.hbll.scheduler;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

/** The values which a CronElement are allowed to take. */
public class CronElementValue {

  private CronElement element;
  private String expression;
  private boolean[] values;
  private boolean star;
  private int min;
  private int max;

  /**
   * Constructor for CronElementValue.
   *
   * @param element the element to associate the values with
   * @param expression the original cron expression for this element
   * @param values an array indicating the allowed values of the element
   * @param star whether or not this element was a star
   */
  CronElementValue(CronElement element, String expression, boolean[] values, boolean star) {
    this.element = element;
    this.expression = expression;
    this.values = values;
    this.star = star;

    // Calculate the min and the max values allowed
    this.min = Integer.MAX_VALUE;
    this.max = Integer.MIN_VALUE;
    for (int i = 0; i < values.length; i++) {
      if (values[i]) {
        this.min = Math.min(this.min, i);
        this.max = Math.max(this.max, i);
      }
    }
  }

  /**
   * Only returns whether the element matches the current unit.
   *
   * <p>Does not take into account larger units.
   *
   * @param dateTime to check against
   * @return whether the element matches the current unit
   */
  public boolean matches(ZonedDateTime dateTime) {
    // values is indexed by the raw field value, so it needs an entry for every value the element
    // can take.
    return values[getValue(dateTime)];
  }

  /**
   * Gets the element corresponding value.
   *
   * @param dateTime to check against
   * @return the corresponding value
   */
  private int getValue(ZonedDateTime dateTime) {
    return dateTime.get(element.chronoField());
  }

  /**
   * Finds the matching value for this element at or after (or, in reverse, at or before) the given
   * date time.
   *
   * @param dateTime a date time to check the next or previous against if given
   * @param reverse if true, finds the most recent match, otherwise the next match
   * @return match object
   */
  public Match findMatch(ZonedDateTime dateTime, boolean reverse) {
    Match match = new Match();
    match.next = dateTime;
    int current = getValue(dateTime);

    // Already off the rails?
    if (current > this.element.maxValue() || current < this.element.minValue()) {
      match.rollover = true;
      return match;
    }

    // Does the current value match?
    if (values[current]) {
      // An exact match returns the input date-time unchanged with no rollover.
      return match;
    }

    // Get current rolling min/max values
    int contextMin = this.element.minValue(dateTime);
    int contextMax = this.element.maxValue(dateTime);

    // Restrict date-time max/mins to the absolute min/max
    int matchMin = Math.max(contextMin, min);
    // The scan window is the overlap of the bounds for this date-time and the allowed min and max.
    // If the window is empty, the loop does nothing and the method falls through to a rollover.
    int matchMax = Math.min(contextMax, max);

    // Move in the positive or negative direction depending on what is desired
    int dir = reverse ? -1 : 1;
    // The scan starts at the current value, clamped into the window, and moves away from it in the
    // search direction.
    int start = reverse ? Math.min(current, matchMax) : Math.max(current, matchMin);
    for (int i = start; (i >= matchMin && i <= matchMax); i += dir) {
      if (values[i]) {
        match.next = this.element.truncate(dateTime.with(this.element.chronoField(), i));

        // add and subtract so that end of the current unit is reached
        // this makes it easy to compare date times of various units
        if (reverse) {
          // This is the last millisecond of the matched unit, so a reverse result is never earlier
          // than any other time within that unit.
          match.next =
              match
                  .next
                  .plus(1, this.element.chronoUnit())
                  .minus(1, ChronoUnit.MILLIS);
        }
        return match;
      }
    }

    // If not, move to the sooner or later unit

    // Note that if a unit must be rolled over, we start over the check on the new date-time
    // with the minimum (or maximum) value within the context to ensure restrictions placed by
    // currently processed units are on the way as well. If the result is not valid but agrees
    // with the rules for currently processed units, the value will continue in the appropriate
    // direction until a valid result is found or an impossible situation is recognized.
    if (reverse) {
      match.next =
          this.element
              .truncate(dateTime)
              .with(this.element.chronoField(), contextMin)
              .minus(1, ChronoUnit.MILLIS);
    } else {
      // Setting the field to its context maximum and adding one unit moves to the next larger
      // unit. For example, with minutes 0-30 allowed at 10:58, the minute is set to 59 and one
      // minute is added, giving 11:00.
      match.next =
          this.element
              .truncate(dateTime)
              .with(this.element.chronoField(), contextMax)
              .plus(1, this.element.chronoUnit());
    }

    // Indicate that a roll over has occurred
    match.rollover = true;

    return match;
  }

  /** @return the element */
  public CronElement getElement() {
    return this.element;
  }

  /** @return the expression */
  public String getExpression() {
    return this.expression;
  }

  /** @return the star */
  public boolean isStar() {
    return this.star;
  }

  /** The result of looking for a match. */
  public static class Match {

    private ZonedDateTime next;
    private boolean rollover;

    /**
     * Callers fill in next right after creation. rollover defaults to false.
     */
    private Match() {
      // Do nothing
    }

    public Match(ZonedDateTime next, boolean rollover) {
      this.next = next;
      this.rollover = rollover;
    }

    /** @return the next */
    public ZonedDateTime getNext() {
      return this.next;
    }

    /** @return whether a rollover occurred */
    public boolean isRollover() {
      return this.rollover;
    }

    @Override
    public String toString() {
      return this.next + " " + this.rollover;
    }
  }
}
