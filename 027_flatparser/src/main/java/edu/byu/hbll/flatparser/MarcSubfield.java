package edu.byu.hbll.flatparser;

/**
 * <p>
 * Object representing a subfield of a MARC entry, typically preceded by a subfield delimiter.
 *
 *
 */
public class MarcSubfield {

  private final char code;
  private final String value;

  /**
   * Constructs a subfield with the specified code and the string representation of the
   * object. A null value will be replaced with the empty string.
   * 
   * @param code
   *          the code of the subfield
   * @param value
   *          the value to use or null if there is no value.
   */
  public MarcSubfield(char code, Object value) {
    this.code = code;
    // A null value is mapped to the empty string here, so
    // value is never null.
    String convertedValue = String.valueOf(value);
    if (value == null) {
      convertedValue = "";
    }
    this.value = String.valueOf(convertedValue);
  }

  /**
   * Gets the code of the Subfield.
   * 
   * @return the code of the Subfield
   */
  public char getCode() {
    return code;
  }

  /**
   * Gets the value of the Subfield.
   * 
   * @return the value of the Subfield
   */
  public String getValue() {
    return value;
  }

  /**
   * Generates a string representation of the subfield, using the default ruleset.
   * 
   * @return a string representation of the subfield, using the default ruleset
   */
  @Override
  public String toString() {
    return toString(DocumentRuleset.DEFAULT);
  }

  /**
   * Generates a string representation of the subfield, using the specified ruleset.
   * 
   * @param ruleset the ruleset to follow when writing the subfield string
   * @return a string representation of the subfield, using the specified ruleset
   */
  public String toString(DocumentRuleset ruleset) {
    // Delimiter, code and value are written with nothing between them: code 'a' and value "Title"
    // give "|aTitle".
    return ruleset.getSubfieldDelimiter() + code + value;
  }

}
