package edu.byu.hbll.misc;

import lombok.experimental.UtilityClass;

/** Checks on strings. */
@UtilityClass
public class Strings {

  /** @return whether the string is null, empty or only white space */
  public static boolean isBlank(String string) {
    return string == null || string.isBlank();
  }

  /**
   * Returns the string if it is not blank.
   *
   * @throws IllegalArgumentException if it is blank
   */
  public static String requireNonBlank(String string) {
    return requireNonBlank(string, "must not be blank");
  }

  /**
   * Returns the string if it is not blank.
   *
   * @throws IllegalArgumentException with the message if it is blank
   */
  public static String requireNonBlank(String string, String message) {
    if (isBlank(string)) {
      throw new IllegalArgumentException(message);
    }
    return string;
  }
}
