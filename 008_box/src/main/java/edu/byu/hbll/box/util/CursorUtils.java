package edu.byu.hbll.box.util;

import java.time.Instant;

public class CursorUtils {

  private static long lastCursor = 0;

  /**
   * Gets an arbitrary cursor value from the timestamp.
   *
   * @param time the time to use to create cursor
   * @return an arbitrary cursor value from the timestamp
   */
  public static long getCursor(Instant time) {
    // Nanoseconds since the epoch, e.g. 2 s plus 5 ns gives 2000000005.
    long t = (time.getEpochSecond() * 1000000000L) + time.getNano();
    return t;
  }

  /**
   * Returns the next available cursor.
   *
   * @return the next available cursor
   */
  public static synchronized long nextCursor() {
    // Milliseconds times 10^6 plus nanoTime's sub-millisecond part, e.g. 1000 ms and 250 gives
    // 1000000000250.
    long cursor = (System.currentTimeMillis() * 1000000L) + System.nanoTime() % 1000000;
    // Forces strictly increasing values even when the clock repeats or goes back.
    if (cursor <= lastCursor) {
      cursor = lastCursor + 1;
    }
    lastCursor = cursor;
    return cursor;
  }
}
