package edu.byu.hbll.callnumber;

import java.util.Objects;

/**
 * Parses call number text as found in the catalog: an LC call number, else a Dewey call number.
 * The non-strict parser never throws: text that is neither is kept as a call number of its own
 * whose sort key is the lowercased, trimmed text.
 */
public final class CallNumberParser {

  /** Parser that falls back to the plain text for anything not LC or Dewey. */
  public static final CallNumberParser SYMPHONY_NONSTRICT = new CallNumberParser();

  private CallNumberParser() {}

  /**
   * Parses call number text.
   *
   * @param callNumber the text
   * @return the parsed call number, or null for null text
   */
  public CallNumber parse(String callNumber) {
    if (callNumber == null) {
      return null;
    }
    if (DeweyCallNumber.DEWEY_CALLNUMBER_PATTERN.matcher(callNumber).matches()) {
      return new DeweyCallNumber(callNumber);
    }
    if (LCCallNumber.LC_CALLNUMBER_PATTERN.matcher(callNumber).matches()) {
      return new LCCallNumber(callNumber);
    }
    return new OtherCallNumber(callNumber);
  }

  /** A call number in no known scheme. */
  private static final class OtherCallNumber implements CallNumber {

    private static final long serialVersionUID = 1L;

    private final String callNumber;

    private OtherCallNumber(String callNumber) {
      this.callNumber = callNumber.trim();
    }

    @Override
    public String sortKey() {
      return callNumber.toLowerCase();
    }

    @Override
    public String toString() {
      return callNumber;
    }

    @Override
    public int hashCode() {
      return sortKey().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof OtherCallNumber && Objects.equals(sortKey(), ((CallNumber) obj).sortKey());
    }
  }
}
