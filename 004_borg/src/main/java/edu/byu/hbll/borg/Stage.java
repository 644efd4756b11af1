package edu.byu.hbll.borg;

public enum Stage {
  /*
   * Process the data and return the borg record.
   */
  RECORD("record"),

  /*
   * Process the data and return the green record.
   */
  SOURCE("source"),

  /*
   * Process the data and return the green record.
   */
  SOURCEDB("sourcedb"),

  /*
   * Process the data and return the green record.
   */
  SOURCEDATA("sourcedata"),

  /*
   * Process the data and return the green record.
   */
  GREEN("green"),

  /*
   * Process the data and return the green record.
   */
  GREENDB("greendb"),

  /*
   * Process the data and return the green record.
   */
  GREENXSL("greenxsl"),

  /*
   * Process the data and return the orange record.
   */
  ORANGE("orange"),

  /*
   * Process the data and return the green record.
   */
  ORANGEDB("orangedb"),

  /*
   * Process the data and return the green record.
   */
  ORANGEXSL("orangexsl"),

  /**
   * Process the data and return the short record.
   */
  SHORT("short"),

  /**
   * Process the data and return the RefWorks record.
   */
  REFWORKS("refworks"),

  /**
   * Process the data and return an array of green record ids
   */
  IDS("ids");

  /**
   * The lowercase name used as the text form, both by toString and by fromString.
   */
  private final String value;

  private Stage(final String value) {
    this.value = value;
  }

  /**
   * @return the value associated with this Stage
   */
  @Override
  public String toString() {
    return value;
  }

  /**
   * @return the record type that corresponds to the string, or null if there is none
   */
  public static Stage fromString(String value) {
    try {
      // Matching ignores case. Unlike Action and Enrich, there is no fallback constant here.
      return Stage.valueOf(value.toUpperCase());
    } catch (Exception e) {
      // Null or unknown input gives null, so callers must check for it before use.
      return null;
    }
  }
}
