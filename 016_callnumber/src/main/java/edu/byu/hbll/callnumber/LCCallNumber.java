package edu.byu.hbll.callnumber;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Immutable parsed LC call number. It keeps the interface's default compareTo, so ordering uses
 * the same lowercase sort key as equals and hashCode.
 */
public final class LCCallNumber implements CallNumber {

  private static final long serialVersionUID = 1L;
  /**
   * Regular expression for Library of Congress call numbers.
   *
   * <p>Matches 1 decimal, 3 cutters, and a post-cutter.
   *
   * <ol>
   *   <li>subject class</li>
   *   <li>whole number of subject number</li>
   *   <li>decimal number of subject number</li>
   *   <li>pre-cutter number with an optional ordinal suffix</li>
   *   <li>optional decimal point before the first cutter</li>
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
  public static final Pattern LC_CALLNUMBER_PATTERN = Pattern.compile("^"
      // Subject class letters
      + "\\s*([A-Z]{1,3})" // 1
      // Optional subject number with an optional decimal part
      + "\\s*(?:(\\d+)(?:\\s*?\\.\\s*?(\\d+))?)?" // 2, 3
      // Entire match for preCutter is optional
      + "\\s*(\\d+[stndrh]*)?" // 4
      // Pattern for first cutter. Entire cutter is optional
      + "\\s*(?:(\\.)?\\s*([A-Z]+)\\s*(\\d+):?([A-Z]*|\\Z)?)?" // 5, 6, 7, 8
      // Pattern for second cutter. Entire cutter is optional
      + "\\s*(?:\\.?\\s*([A-Z])\\s*(\\d+):?([A-Z]*|\\Z)?)?" // 9, 10, 11
      // Pattern for third cutter. It is fully optional
      + "\\s*(?:\\.?\\s*([A-Z])\\s*(\\d+):?([A-Z]*|\\Z)?)?" // 12, 13, 14
      // Pattern for a general postCutter. Entire match is optional
      + "(\\s+.+?)?" // 15
      // Ensure we get to the end of the string before accepting match on prior tokens
      + "\\s*$",
      Pattern.CASE_INSENSITIVE);
  // spotless:on

  private final String subjectClass;
  private final BigDecimal subjectNumber;
  private final String preCutter;
  private final String cutter1;
  private final String cutter2;
  private final String cutter3;
  private final String postCutter;
  private final String normalization;
  private final String sortKey;

  /**
   * Constructor using string parsing for call number.
   *
   * @param callNumber the call number string to parse
   * @throws IllegalArgumentException if the call number is not a valid call number
   */
  public LCCallNumber(String callNumber) throws IllegalArgumentException {

    // A null call number throws NullPointerException here, before any matching.
    Objects.requireNonNull(callNumber);

    Matcher matcher = LC_CALLNUMBER_PATTERN.matcher(callNumber);
    if (!matcher.matches()) {
      throw new IllegalArgumentException("does not match LC Call Number pattern: " + callNumber);
    }

    this.subjectClass = CallNumberUtil.nullableTrim(matcher.group(1));
    String subjectWholeNumber = CallNumberUtil.nullableTrim(matcher.group(2));
    String subjectDecimalNumber = CallNumberUtil.nullableTrim(matcher.group(3));
    // A dot is always inserted, and BigDecimal accepts a trailing one: "QA76" parses "76." to 76,
    // and "QA76.73" gives 76.73. With no digits the subject number stays null, and
    // getSubjectNumber returns that null.
    subjectNumber = subjectWholeNumber.isEmpty() && subjectDecimalNumber.isEmpty() ? null
        : new BigDecimal(subjectWholeNumber + '.' + subjectDecimalNumber);

    // This is a number after the subject number, with an optional ordinal suffix: "KF4558 15th
    // .A2" gives the pre-cutter "15th".
    this.preCutter = CallNumberUtil.nullableTrim(matcher.group(4));

    this.cutter1 = CallNumberUtil.nullableTrimAndConcat(matcher.group(6), matcher.group(7),
        matcher.group(8));
    // The second and third cutters allow only a single letter, unlike the first.
    this.cutter2 = CallNumberUtil.nullableTrimAndConcat(matcher.group(9), matcher.group(10),
        matcher.group(11));
    this.cutter3 = CallNumberUtil.nullableTrimAndConcat(matcher.group(12), matcher.group(13),
        matcher.group(14));

    // Group 15 must start with whitespace, so a post-cutter is recognized only after a space.
    this.postCutter = CallNumberUtil.nullableTrim(matcher.group(15));

    // Both builders read the parsed fields, so they must run after every field above is assigned.
    this.normalization = buildNormalization();
    this.sortKey = buildSortKey();
  }

  private String buildNormalization() {
    StringBuilder normalization = new StringBuilder(this.subjectClass);
    if (this.subjectNumber != null) {
      normalization.append(' ').append(this.subjectNumber);
    }
    if (!this.preCutter.isEmpty()) {
      normalization.append(' ').append(this.preCutter);
    }
    // The dot is added whether or not the input had one, because group 5 is never read.
    // "QA76.73J38" and "QA76.73 .J38" both normalize to "QA 76.73 .J38" and share a sort key.
    if (!this.cutter1.isEmpty()) {
      // add the dot before the cutter for normalization
      normalization.append(" .").append(this.cutter1);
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
    // Unlike the normalization, the key puts no space between the class and the subject number.
    StringBuilder sortKey = new StringBuilder(this.subjectClass);
    if (this.subjectNumber != null) {
      sortKey.append(CallNumberUtil.NUMBER_FORMATTER.format(this.subjectNumber));
    }
    if (!this.preCutter.isEmpty()) {
      sortKey.append(' ').append(this.preCutter);
    }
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

      // Same padding as in the Dewey key: "c. 3" becomes "c. 000003", while digits joined to
      // letters, as in "v3", are left alone.
      String formattedPostCutter = this.postCutter
          // add leading zeroes to numbers to maintain numeric padding
          .replaceAll("(^|\\W)(\\d+)(\\W|$)", "$1\\0000000000000000$2$3")
          // remove excess zeros (e.g. maintain 6 digits of year, but no more excess zeros)
          .replaceAll("(^|\\W)00000000+?(\\d{6}+)(\\W|$)", "$1$2$3");

      sortKey.append(' ').append(formattedPostCutter);
    }
    // Lowercasing matches the case-insensitive pattern, so input case never changes ordering or
    // equality.
    return sortKey.toString().toLowerCase();
  }

  /**
   * "J38" becomes "J38/" and "J38A" becomes "J38/A". Because the slash sorts below digits and
   * letters, "j3/" comes before "j38/".
   */
  private String buildSortableCutter(String cutter) {
    // mark the end of the cutter number with a slash, e.g. S7 becomes S7/
    return cutter.replaceAll("(^|\\w+)(\\d+)(\\w+|$)", "$1$2/$3");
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
    return this.sortKey.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Only instances of exactly this class can be equal, even when another CallNumber has an
    // identical sort key.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    CallNumber other = (CallNumber) obj;
    return Objects.equals(this.sortKey, other.sortKey());
  }


  public String getSubjectClass() {
    return subjectClass;
  }

  public BigDecimal getSubjectNumber() {
    return subjectNumber;
  }

  public String getPreCutter() {
    return this.preCutter;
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
