/*
 * Turns raw query-string values into a validated, immutable request for a page of record
 * modifications. Bean receives the five parameters as strings, parses each one and records every
 * failure on a single InvalidRequestException. Only when all of them parse does it pass the typed
 * values to Builder. Builder's setters enforce ranges, and its build checks that no start exceeds
 * its end. The finished request exposes optional bounds and a limit that falls back to MAX_LIMIT.
 */
package edu.byu.hbll.dacapo.common.recordmodification;

import edu.byu.hbll.dacapo.common.adapter.FlexibleDateTimeParser;
import edu.byu.hbll.dacapo.common.misc.InvalidRequestException;

import java.io.Serializable;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Optional;

import javax.ws.rs.QueryParam;

public final class DisplayRecordModificationsRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Upper bound for limit, enforced by Builder.limit, and the default page size when no limit is
     * given.
     */
    public static final int MAX_LIMIT = 1000;

    public static final String QUERYPARAM_CURSOR_START = "cursorStart";
    public static final String QUERYPARAM_CURSOR_END = "cursorEnd";
    public static final String QUERYPARAM_TIMESTAMP_START = "timestampStart";
    public static final String QUERYPARAM_TIMESTAMP_END = "timestampEnd";
    public static final String QUERYPARAM_LIMIT = "limit";

    private final Long cursorStart;
    private final Long cursorEnd;
    private final Instant timestampStart;
    private final Instant timestampEnd;
    private final int limit;

    /**
     * Copies the Builder's values; a null limit becomes MAX_LIMIT, so a request built without one
     * reports 1000.
     */
    private DisplayRecordModificationsRequest(Builder builder) {
        this.cursorStart = builder.cursorStart;
        this.cursorEnd = builder.cursorEnd;
        this.timestampStart = builder.timestampStart;
        this.timestampEnd = builder.timestampEnd;
        this.limit = builder.limit != null ? builder.limit : MAX_LIMIT;
    }

    /**
     * Each bound getter returns an empty Optional when that bound was not supplied, leaving the
     * range open on that side.
     */
    public Optional<Long> getCursorStart() {
        return Optional.ofNullable(cursorStart);
    }

    public Optional<Long> getCursorEnd() {
        return Optional.ofNullable(cursorEnd);
    }

    public Optional<Instant> getTimestampStart() {
        return Optional.ofNullable(timestampStart);
    }

    public Optional<Instant> getTimestampEnd() {
        return Optional.ofNullable(timestampEnd);
    }

    public int getLimit() {
        return limit;
    }

    public static class Bean {

        @QueryParam(QUERYPARAM_CURSOR_START)
        private String cursorStart;

        @QueryParam(QUERYPARAM_CURSOR_END)
        private String cursorEnd;

        @QueryParam(QUERYPARAM_TIMESTAMP_START)
        private String timestampStart;

        @QueryParam(QUERYPARAM_TIMESTAMP_END)
        private String timestampEnd;

        @QueryParam(QUERYPARAM_LIMIT)
        private String limit;

        public Bean cursorStart(String cursorStart) {
            this.cursorStart = cursorStart;
            return this;
        }

        public Bean cursorEnd(String cursorEnd) {
            this.cursorEnd = cursorEnd;
            return this;
        }

        public Bean timestampStart(String timestampStart) {
            this.timestampStart = timestampStart;
            return this;
        }

        public Bean timestampEnd(String timestampEnd) {
            this.timestampEnd = timestampEnd;
            return this;
        }

        public Bean limit(String limit) {
            this.limit = limit;
            return this;
        }

        /**
         * Parses every present parameter on its own, so one bad value does not hide another; null
         * parameters are skipped and left unset. Start-after-end errors come from builder.build
         * and are only reached when every parse succeeded.
         */
        public DisplayRecordModificationsRequest build() throws InvalidRequestException {
            InvalidRequestException exception = new InvalidRequestException();
            Builder builder = new Builder();

            if (this.cursorEnd != null) {
                try {
                    // Long.valueOf throws NumberFormatException, a subclass of
                    // IllegalArgumentException, and cursorEnd rejects values below 1 with
                    // IllegalArgumentException, so both "abc" and "0" land in the catch with the
                    // same message.
                    builder.cursorEnd(Long.valueOf(this.cursorEnd));
                } catch (IllegalArgumentException e) {
                    exception.addInvalidParam(
                            QUERYPARAM_CURSOR_END, "must be an integer greater than 0");
                }
            }
            if (this.cursorStart != null) {
                try {
                    builder.cursorStart(Long.valueOf(this.cursorStart));
                } catch (IllegalArgumentException e) {
                    exception.addInvalidParam(
                            QUERYPARAM_CURSOR_START, "must be an integer greater than 0");
                }
            }
            if (this.limit != null) {
                try {
                    // A non-numeric value and one outside 1 to MAX_LIMIT are both caught here; for
                    // example "1001" parses but Builder.limit rejects it, and the reason recorded
                    // is the one below.
                    builder.limit(Integer.valueOf(this.limit));
                } catch (IllegalArgumentException e) {
                    exception.addInvalidParam(QUERYPARAM_LIMIT, "must be an integer greater than 0");
                }
            }
            if (this.timestampEnd != null) {
                try {
                    // Failures of either exception type are reported with the same ISO-8601
                    // reason.
                    builder.timestampEnd(FlexibleDateTimeParser.parse(this.timestampEnd));
                } catch (DateTimeParseException | IllegalArgumentException e) {
                    exception.addInvalidParam(
                            QUERYPARAM_TIMESTAMP_END,
                            "must be an ISO-8601 date including timezone offset");
                }
            }
            if (this.timestampStart != null) {
                try {
                    builder.timestampStart(FlexibleDateTimeParser.parse(this.timestampStart));

                } catch (DateTimeParseException | IllegalArgumentException e) {
                    exception.addInvalidParam(
                            QUERYPARAM_TIMESTAMP_START,
                            "must be an ISO-8601 date including timezone offset");
                }
            }
            // Throws once with every collected problem, before Builder.build runs, so the ordering
            // checks never see partly parsed input.
            if (!exception.isEmpty()) {
                throw exception;
            }
            return builder.build();
        }
    }

    /**
     * Typed counterpart to Bean for callers that already hold numbers and instants; setters throw
     * IllegalArgumentException at once on out-of-range values, and null clears a bound.
     */
    public static class Builder {
        private Long cursorStart;
        private Long cursorEnd;
        private Instant timestampStart;
        private Instant timestampEnd;
        private Integer limit;

        public Builder cursorStart(Long cursorStart) {
            // Zero and negative cursors are rejected; null is accepted and means no cursor bound.
            if (cursorStart != null && cursorStart < 1) {
                throw new IllegalArgumentException("must be null or greater than 0");
            }
            this.cursorStart = cursorStart;
            return this;
        }

        public Builder cursorEnd(Long cursorEnd) {
            if (cursorEnd != null && cursorEnd < 1) {
                throw new IllegalArgumentException("must be null or greater than 0");
            }
            this.cursorEnd = cursorEnd;
            return this;
        }

        public Builder timestampStart(Instant timestampStart) {
            this.timestampStart = timestampStart;
            return this;
        }

        public Builder timestampEnd(Instant timestampEnd) {
            this.timestampEnd = timestampEnd;
            return this;
        }

        public Builder limit(Integer limit) {
            if (limit != null && (limit < 1 || limit > MAX_LIMIT)) {
                throw new IllegalArgumentException("must be an integer between 1 and " + MAX_LIMIT);
            }
            this.limit = limit;
            return this;
        }

        /**
         * Cross-field checks run only when both ends of a pair are set; equal ends pass, so
         * cursorStart 5 with cursorEnd 5 is accepted, while 5 with 3 is reported against
         * cursorEnd.
         */
        public DisplayRecordModificationsRequest build() throws InvalidRequestException {
            InvalidRequestException exception = new InvalidRequestException();
            if (this.cursorStart != null
                    && this.cursorEnd != null
                    && this.cursorStart > this.cursorEnd) {
                exception.addInvalidParam(
                        QUERYPARAM_CURSOR_END,
                        "must occur after " + QUERYPARAM_CURSOR_START);
            }
            // isAfter is strict, so identical start and end instants are accepted.
            if (this.timestampStart != null
                    && this.timestampEnd != null
                    && this.timestampStart.isAfter(this.timestampEnd)) {
                exception.addInvalidParam(
                        QUERYPARAM_TIMESTAMP_END,
                        "must occur after " + QUERYPARAM_TIMESTAMP_START);
            }
            if (!exception.isEmpty()) {
                throw exception;
            }
            return new DisplayRecordModificationsRequest(this);
        }
    }
}
