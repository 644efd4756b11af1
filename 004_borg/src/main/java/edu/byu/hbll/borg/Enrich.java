package edu.byu.hbll.borg;

public enum Enrich {
  /**
   * Enrich the name of full ie imageMap, dedups, holdingCount, etc.)
   */
  FULL("full"),

  /**
   * Enrich only core things (holdings, locations/holding ids, quasi locations/access points, etc.)
   */
  CORE("core"),

  /**
   * Do not enrich. This may cause other enrichment tasks to fail.
   */
  NONE("none");

  /**
   * The lowercase name used as the text form, both by toString and by fromString.
   */
  private final String value;

  private Enrich(final String value) {
    this.value = value;
  }

  /**
   * @return the value associated with this Enrich
   */
  @Override
  public String toString() {
    return value;
  }

  /**
   * @return the Enrich that corresponds to the string, or NONE if there is none
   */
  public static Enrich fromString(String value) {
    try {
      // Matching ignores case. Null or unknown input gives NONE instead of an error.
      return Enrich.valueOf(value.toUpperCase());
    } catch (Exception e) {
      return NONE;
    }
  }
}
