package edu.byu.hbll.neon.util;

import javax.ejb.ScheduleExpression;

/** Reads a schedule written as "second minute hour dayOfMonth month dayOfWeek year". */
public class ScheduleParser {

  /**
   * Parses the schedule. Fields left off the end keep the defaults of {@link ScheduleExpression}.
   *
   * @param schedule the space separated fields
   * @return the schedule expression
   */
  public static ScheduleExpression parse(String schedule) {
    String[] fields = schedule.trim().split("\\s+");
    ScheduleExpression expression = new ScheduleExpression();
    switch (fields.length) {
      default:
      case 7:
        expression.year(fields[6]);
      case 6:
        expression.dayOfWeek(fields[5]);
      case 5:
        expression.month(fields[4]);
      case 4:
        expression.dayOfMonth(fields[3]);
      case 3:
        expression.hour(fields[2]);
      case 2:
        expression.minute(fields[1]);
      case 1:
        expression.second(fields[0]);
    }
    return expression;
  }
}
