package edu.byu.hbll.dacapo.common.adapter;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;

/**
 * Reads an ISO-8601 date-time that names its offset or zone: {@code 2024-01-31T10:15:30Z},
 * {@code 2024-01-31T10:15:30-07:00} or {@code 2024-01-31T10:15:30-07:00[America/Denver]}.
 */
public final class FlexibleDateTimeParser {

  private FlexibleDateTimeParser() {}

  /**
   * @return the instant the text names
   * @throws DateTimeParseException if the text is no such date-time
   */
  public static Instant parse(String text) {
    try {
      return OffsetDateTime.parse(text).toInstant();
    } catch (DateTimeParseException e) {
      return ZonedDateTime.parse(text).toInstant();
    }
  }
}
