/*
 * Checks schedule timing against a creation instant 25 seconds in the past: a fixed-rate periodic
 * schedule with delay and offset, a jittered periodic schedule, and cron expressions stepped
 * forward and back in UTC.
 */
package edu.byu.hbll.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import org.junit.jupiter.api.Test;

class ScheduleTest {

  @Test
  void periodicScheduleWithDelayOffsetAndJitter() {
    Instant created = Instant.now().minusSeconds(25);
    PeriodicSchedule fixed = PeriodicSchedule.builder(Duration.ofSeconds(10)).fixedRate(true)
        .delay(Duration.ofSeconds(5)).offset(Duration.ofMillis(1)).build();
    Instant start = created.plusSeconds(5);
    // With nothing scheduled yet, the first time is creation plus the 5 s delay plus the 1 ms
    // offset.
    assertEquals(start.plusMillis(1), fixed.next(new ScheduledTask(created, 0, null)));
    // 20 s past start: the next whole period is 30 s after start
    Instant next = fixed.next(new ScheduledTask(created, 1, start));
    // The 1 ms offset is added again on top of the 30 s step.
    assertEquals(start.plusSeconds(30).plusMillis(1), next);

    PeriodicSchedule preserved = PeriodicSchedule.builder(Duration.ofSeconds(10)).preserve(true)
        .jitter(Duration.ofSeconds(2)).build();
    Instant last = created.plusSeconds(3);
    Instant jittered = preserved.next(new ScheduledTask(created, 1, last));
    // The shift is measured from last plus one 10 s period, and with 2 s of jitter it must stay
    // strictly under 2000 ms either way.
    long shift = Duration.between(last.plusSeconds(10), jittered).toMillis();
    assertTrue(Math.abs(shift) < 2000);
  }

  @Test
  void cronNextAndPrevious() {
    CronExpression weekdays = new CronExpression("0 30 9 ? * MON-FRI *", ZoneOffset.UTC);
    Instant friday = Instant.parse("2024-05-03T10:00:00Z");
    assertEquals(Instant.parse("2024-05-06T09:30:00Z"), weekdays.next(friday));
    assertEquals(Instant.parse("2024-05-03T09:30:00Z"), weekdays.prev(friday));

    // Eight fields, the first in milliseconds; April has no 31st, so from 30 April the first match
    // is 31 May at 00:00:00.500.
    CronExpression steps = new CronExpression("500 */20 0-10/5 * 31 * ? *", ZoneOffset.UTC);
    assertEquals(Instant.parse("2024-05-31T00:00:00.500Z"),
        steps.next(Instant.parse("2024-04-30T12:00:00Z")));
    // The given instant itself matches, yet the result is the next 20 s step, so next returns a
    // strictly later time.
    assertEquals(Instant.parse("2024-05-31T00:05:20.500Z"),
        steps.next(Instant.parse("2024-05-31T00:05:00.500Z")));

    assertNull(new CronExpression("0 0 0 1 1 ? 1999", ZoneOffset.UTC).next(friday));
    // With a year step of 2 the search passes over 2025 and lands on 1 January 2026.
    assertEquals(Instant.parse("2026-01-01T00:00:00Z"),
        new CronExpression("0 0 0 1 1 ? */2", ZoneOffset.UTC).next(friday));
    // Hour 25 is out of range and a five-field expression is refused; both fail in the
    // constructor.
    assertThrows(IllegalArgumentException.class, () -> new CronExpression("0 0 25 * * ? *"));
    assertThrows(IllegalArgumentException.class, () -> new CronExpression("0 0 * * *"));
  }
}
