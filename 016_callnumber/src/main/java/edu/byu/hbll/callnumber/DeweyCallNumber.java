package edu.byu.hbll.callnumber;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Immutable parsed Dewey call number. toString gives the normalized form, and sortKey gives a
 * lowercase key used for ordering, equality and hashing.
 */
public final class DeweyCallNumber implements CallNumber {

  private static final long serialVersionUID = 1L;
  /**
   * Regular expression for Dewey call numbers.
   *
   * <p>Matches 1 integer & 1 decimal, 3 cutters, and a post-cutter.
   *
   * <ol>
   *   <li>whole number of subject number</li>
   *   <li>decimal number of subject number</li>
   *   <li>first letter of the first cutter</li>
   *   <li>first number of the first cutter</li>
   *   <li>modifier string of the first cutter (often a year)</li>
   *   <li>first letter of the second cutter</li>
   *   <li>next number of the second cutter</li>
   *   <li>modifier string of the second cutter (often a volume number)</li>
   *   <li>first letter of the third cutter</li>
   *   <li>next number of the third cutter</li>
   *   <li>modifier string of the third cutter</li>
   *   <li>post-cutter</li>
   * </ol>
   */
  // spotless:off
  public static final Pattern DEWEY_CALLNUMBER_PATTERN = Pattern.compile(
      "^"
      // Whole number must be present to match subject number
      + "\\s*(\\d{3})" // 1
      // Decimal part of the subject number is optional
      + "(?:\\.(\\d+))?" // 2
      // Pattern for first cutter. Entire cutter is optional
      + "(?:\\s*([A-Z]+)(\\d+):?(\\w*))?" // 3, 4, 5
      // Pattern for second cutter. Entire cutter is optional
      + "(?:\\s+([A-Z]+)(\\d+)(\\w*))?" // 6, 7, 8
      // Pattern for third cutter. Entire cutter is optional
      + "(?:\\s+([A-Z]+)(\\d+)(\\w*))?" // 9, 10, 11
      // Pattern for a general postCutter. Entire match is optional
      + "(?:\\s+(.+)\\s*)?" // 12
      + "$",
      Pattern.CASE_INSENSITIVE);
  // spotless:on

  private final BigDecimal subjectNumber;
  private final String cutter1;
  private final String cutter2;
  private final String cutter3;
  private final String postCutter;
  private final String normalization;
  private final String sortKey;

  /**
   * Constructor using string parsing for call number.
   *
   * @throws NullPointerException if the call number is null
   * @throws IllegalArgumentException if the call number is not a valid call number or if the call
   *      number is blank
   */
  public DeweyCallNumber(String callNumber) throws NullPointerException, IllegalArgumentException {

    // A null call number throws NullPointerException here, before any matching.
    Objects.requireNonNull(callNumber);

    Matcher matcher = DEWEY_CALLNUMBER_PATTERN.matcher(callNumber);
    if (!matcher.matches()) {
      throw new IllegalArgumentException("does not match Dewey Call Number pattern: " + callNumber);
    }

    String subjectWholeNumber = CallNumberUtil.nullableTrim(matcher.group(1));
    String subjectDecimalNumber = CallNumberUtil.nullableTrim(matcher.group(2));
    // Group 1 always matches exactly three digits, so only the decimal part can be absent: "610"
    // gives 610 and "610.9" gives 610.9.
    subjectNumber = subjectDecimalNumber.isEmpty()
        ? new BigDecimal(subjectWholeNumber)
        : new BigDecimal(subjectWholeNumber + '.' + subjectDecimalNumber);

    // The colon allowed after the first cutter number lies outside every group, so it is not part
    // of cutter1.
    cutter1 = CallNumberUtil.nullableTrimAndConcat(matcher.group(3), matcher.group(4),
        matcher.group(5));
    cutter2 = CallNumberUtil.nullableTrimAndConcat(matcher.group(6), matcher.group(7),
        matcher.group(8));
    cutter3 = CallNumberUtil.nullableTrimAndConcat(matcher.group(9), matcher.group(10),
        matcher.group(11));
    postCutter = CallNumberUtil.nullableTrim(matcher.group(12));

    // Must run after every part is assigned, because both builders read the fields and would see
    // null before that.
    normalization = buildNormalization();
    sortKey = buildSortKey();
  }


  private String buildNormalization() {
    StringBuilder normalization = new StringBuilder(this.subjectNumber.toPlainString());
    // restore the leading zeros of the three-digit whole number, e.g. 5.1 becomes 005.1
    while ((normalization.indexOf(".") < 0 ? normalization.length() : normalization.indexOf("."))
        < 3) {
      normalization.insert(0, '0');
    }
    if (!this.cutter1.isEmpty()) {
      normalization.append(' ').append(this.cutter1);
    }
    if (!this.cutter2.isEmpty()) {
      normalization.append(' ').append(this.cutter2);
    }
    if (!this.cutter3.isEmpty()) {
      normalization.append(' ').append(this.cutter3);
    }
    if (!this.postCutter.isEmpty()) {
      normalization.append(' ').append(this.postCutter);
    }

    return normalization.toString();
  }

  private String buildSortKey() {
    // The key lists the parts in the same order as the normalization, each after a single space.
    StringBuilder sortKey =
        new StringBuilder(CallNumberUtil.NUMBER_FORMATTER.format(this.subjectNumber));
    if (!this.cutter1.isEmpty()) {
      sortKey.append(' ').append(buildSortableCutter(cutter1));
    }
    if (!this.cutter2.isEmpty()) {
      sortKey.append(' ').append(buildSortableCutter(cutter2));
    }
    if (!this.cutter3.isEmpty()) {
      sortKey.append(' ').append(buildSortableCutter(cutter3));
    }
    if (!this.postCutter.isEmpty()) {

      // Only digit runs bounded by a non-word character or an end of the string are padded, so
      // "c.1" and "v. 12" change but "v12" does not. A run of up to six digits ends up six wide:
      // "v. 2" becomes "v. 000002".
      String formattedPostCutter = this.postCutter
          // add leading zeroes to numbers to maintain numeric padding
          .replaceAll("(^|\\W)(\\d+)(\\W|$)", "$1\\0000000000000000$2$3")
          // remove excess zeros (e.g. maintain 6 digits of year, but no more excess zeros)
          .replaceAll("(^|\\W)00000000+?(\\d{6}+)(\\W|$)", "$1$2$3");

      sortKey.append(' ').append(formattedPostCutter);
    }
    // Lowercasing matches the case-insensitive pattern, so "610 S7" and "610 s7" get the same key
    // and are equal objects.
    return sortKey.toString().toLowerCase();
  }

  /**
   * A slash sorts below digits and letters, so with the lowercased key "s7" (s7/) comes before
   * "s72" (s72/), and "S7X" (s7/x) also comes before "s72".
   */
  private String buildSortableCutter(String cutter) {
    // mark the end of the cutter number with a slash, e.g. S7 becomes S7/
    return cutter.replaceAll("^(\\w+?)(\\d+)(\\w*)$", "$1$2/$3");
  }

  @Override
  public int compareTo(CallNumber other) {
    return this.sortKey().compareTo(other.sortKey());
  }

  @Override
  public String sortKey() {
    return this.sortKey;
  }

  @Override
  public String toString() {
    return this.normalization;
  }

  @Override
  public int hashCode() {
    // Hashes the same key that equals compares, so equal objects always have equal hashes.
    return this.sortKey.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Only instances of exactly this class can be equal. Another CallNumber with the same sort key
    // is not equal, although compareTo returns 0 for it.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    CallNumber other = (CallNumber) obj;
    return Objects.equals(this.sortKey, other.sortKey());
  }


  public BigDecimal getSubjectNumber() {
    return subjectNumber;
  }

  public String getCutter1() {
    return this.cutter1;
  }

  public String getCutter2() {
    return this.cutter2;
  }

  public String getCutter3() {
    return this.cutter3;
  }

  public String getPostCutter() {
    return this.postCutter;
  }
}
