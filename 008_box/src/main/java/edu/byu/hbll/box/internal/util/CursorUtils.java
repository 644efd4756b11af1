package edu.byu.hbll.box.internal.util;

import java.time.Instant;

/**
 * Utilities for cursors.
 *
 * @noreference This is not intended to be referenced by clients.
 */
public class CursorUtils {

    private static long lastCursor = 0;

    /**
     * Converts an instant to a cursor.
     *
     * @param time instant to convert to a cursor
     * @return the converted cursor
     */
    public static long getCursor(Instant time) {
        // Epoch nanoseconds: 2 s plus 5 ns gives 2000000005.
        return time.getEpochSecond() * 1_000_000_000L + time.getNano();
    }

    /**
     * Generate and return the next cursor for the current instant
     *
     * @return the generated cursor
     */
    public synchronized static long nextCursor() {
        long cursor = System.currentTimeMillis() * 1_000_000L + System.nanoTime() % 1_000_000L;

        // Keeps cursors strictly increasing even if the clock steps back or two calls collide.
        if (cursor <= lastCursor) {
            cursor = lastCursor + 1;
        }

        lastCursor = cursor;
        return cursor;
    }
}
