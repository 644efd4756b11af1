package edu.byu.hbll.borg.search.response;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Comparator that organizes facet values in the following order:
 *
 * <p>1) Pubished date order 2) Alphabetically
 */
public class DemotedFacetValueComparator implements Comparator<FacetValue> {

  /*
   * Instance variables
   */
  private Facet facet;
  /**
   * Ids are ordered by US-locale collation rules rather than raw character codes.
   */
  private Collator collator = Collator.getInstance(Locale.US);

  /**
   * Constructor
   *
   * @param facet the facet
   */
  public DemotedFacetValueComparator(Facet facet) {
    this.facet = facet;
  }

  @Override
  public int compare(FacetValue o1, FacetValue o2) {
    int comparison = 0;

    // Compare by date if applicable
    comparison = comparePubDate(o1, o2);
    // Date order always wins, so the alphabetical compare only breaks ties, including every pair
    // outside the date facet.
    if (comparison != 0) {
      return comparison;
    }

    // Compare alphabetically.
    comparison = compareAlphabetical(o1, o2);
    return comparison;
  }

  /**
   * Use the published date to compare objects. Higher dates come first. Only applies to the date
   * facet; otherwise 0 is returned.
   *
   * @param o1 the first object
   * @param o2 the second object
   * @return a negative number, zero, or a positive number
   */
  public int comparePubDate(FacetValue o1, FacetValue o2) {
    // If we are currently sorting publication dates
    if (facet.getName().getId().equals("date")) {

      // Get the int value for the dates
      int o1Value = parseInt(o1.getId());
      // Digits are taken from anywhere in the id, so "c1999" and "1999?" both become 1999. Ids
      // with no digits become 0 and sort after real years. More digits than an int holds make
      // Integer.parseInt throw NumberFormatException.
      int o2Value = parseInt(o2.getId());

      // Use the opposite result of the default numeric order (Higher dates first)
      return o2Value - o1Value;
    }

    // Not sorting publication dates in a date facet, so move on to compare alphabetically
    return 0;
  }

  /**
   * Alphabetically compare trimmed object ids.
   *
   * @param o1 the first object
   * @param o2 the second object
   * @return the collator comparison result
   */
  public int compareAlphabetical(FacetValue o1, FacetValue o2) {
    // Because ids are trimmed, ids differing only in surrounding whitespace compare equal here.
    return collator.compare(o1.getId().trim(), o2.getId().trim());
  }

  /**
   * Parses an int out of a string by keeping only its digit characters.
   *
   * @param s string to be parsed
   * @return int value
   */
  private int parseInt(String s) {

    if (s == null) {
      return 0;
    }

    // Clear out everything except for digit characters
    s = s.replaceAll("\\D", "");

    // Return 0 if no digits
    if (s.isEmpty()) {
      return 0;
    }

    // Return int value of string
    return Integer.parseInt(s);
  }
}
