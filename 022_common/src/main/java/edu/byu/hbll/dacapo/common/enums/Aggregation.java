package edu.byu.hbll.dacapo.common.enums;

import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Represents aggregation periods, each with its date format pattern.
 */
public enum Aggregation {
  @XmlEnumValue("daily")
  DAILY("%Y-%m-%d"),

  @XmlEnumValue("monthly")
  MONTHLY("%Y-%m"),

  @XmlEnumValue("yearly")
  YEARLY("%Y");

  private final String format;

  /** Return the named value for a String. */
  public static Aggregation fromString(String value) throws IllegalArgumentException {
    if (value != null) {
      for (Aggregation v : values()) {
        // Matches the constant name ignoring case, so "daily" and "DAILY" both resolve; the
        // @XmlEnumValue text is never consulted.
        if (v.toString().equalsIgnoreCase(value)) {
          return v;
        }
      }
    }
    // Null or unknown input always ends here.
    throw new IllegalArgumentException("No constant with text " + value + " found");
  }

  private Aggregation(String format) {
    this.format = format;
  }

  public String getFormat() {
    return format;
  }
}
