package edu.byu.hbll.flatparser;

/**
 * Representation of a FLAT document entry subfield.
 *
 */
public class FlatSubfield {
  private final char code;
  private final String value;

  /**
   * Creates a new subfield with the given code and value.
   *
   * @param code The subfield code.
   * @param value The subfield value.
   */
  public FlatSubfield(char code, Object value) {
    this.code = code;
    // Any object becomes its text form, e.g. 42 becomes "42".
    String convertedValue = String.valueOf(value);
    // A null value (or the text "null") is stored as an empty string.
    if (convertedValue.equals("null")) {
      convertedValue = "";
    }
    this.value = String.valueOf(convertedValue);
  }

  /**
   * Returns the code.
   *
   * @return The code.
   */
  public char getCode() {
    return code;
  }

  /**
   * Returns the value.
   *
   * @return The value.
   */
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return toString(FlatRuleset.DEFAULT);
  }

  /**
   * Delimiter, code and value are joined with no separator. Code 'a' with value "Title" gives
   * "|aTitle" under the default ruleset.
   */
  public String toString(FlatRuleset ruleset) {
    return (new StringBuilder())
        .append(ruleset.getSubfieldDelimiter())
        .append(code)
        .append(value)
        .toString();
  }
}
