package edu.byu.hbll.callnumber;

import java.math.BigDecimal;

/** Helpers shared by the call number parsers. */
final class CallNumberUtil {

  /**
   * Formats a subject number so that keys sort numerically as text: six integer digits and only the
   * decimals it has, e.g. 76.73 gives "000076.73".
   */
  static final NumberFormatter NUMBER_FORMATTER = new NumberFormatter();

  private CallNumberUtil() {}

  /** @return the trimmed text, or an empty string for null */
  static String nullableTrim(String text) {
    return text == null ? "" : text.trim();
  }

  /** @return the trimmed texts joined, null ones left out */
  static String nullableTrimAndConcat(String... texts) {
    StringBuilder builder = new StringBuilder();
    for (String text : texts) {
      builder.append(nullableTrim(text));
    }
    return builder.toString();
  }

  /** Formats subject numbers for sort keys. Holds no state, so it is safe to share. */
  static final class NumberFormatter {

    String format(BigDecimal number) {
      String plain = number.stripTrailingZeros().toPlainString();
      int dot = plain.indexOf('.');
      String whole = dot < 0 ? plain : plain.substring(0, dot);
      return "0".repeat(Math.max(0, 6 - whole.length())) + plain;
    }
  }
}
