package edu.byu.hbll.marcholdings;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents a holding from a MARC Holdings Field. It holds the volume, issue, and various components of the date.
 * The methods that start with set refer to setting the value where as those that start with merge refer to combining
 * the given value with the existing one. For numbers, a shorter given number replaces only the rightmost digits of the
 * existing number, so merging "6" into a year of "1995" gives "1996".
 */
@XmlRootElement(name = "holding")
@XmlAccessorType(XmlAccessType.NONE)
public class Holding implements Serializable, Cloneable {
  private static final long serialVersionUID = 5717684370715411723L;

  /**
   * A map to map month numbers and abbreviations to month names. For instance "1", "01" and "jan" would map to "Jan".
   */
  private final Map<String, String> monthMap = createMonthMap();

  /**
   * A map to map season abbreviations to season names. For instance "wi" would map to "Winter".
   */
  private final Map<String, String> seasonMap = createSeasonMap();

  /**
   * The volume that was found in the holding.
   */
  @XmlElement
  private String volume;

  /**
   * The issue that was found in the holding.
   */
  @XmlElement
  private String issue;

  /**
   * The year that was found in the holding.
   */
  @XmlElement
  private String year;

  /**
   * The season that was found in the holding.
   */
  @XmlElement
  private String season;

  /**
   * The month that was found in the holding.
   */
  @XmlElement
  private String month;

  /**
   * The day that was found in the holding.
   */
  @XmlElement
  private String day;

  /**
   * Constructs a new holding with all null components.
   */
  public Holding() {

  }

  /**
   * Constructs a new holding with the volume and all others null.
   */
  public Holding(String volume) {
    this.volume = volume;
  }

  /**
   * Constructs a new holding with the volume and issue and all others null.
   */
  public Holding(String volume, String issue) {
    this.volume = volume;
    this.issue = issue;
  }

  /**
   * Constructs a new holding with all of the given components.
   */
  public Holding(String volume, String issue, String year, String season, String month, String day) {
    this.volume = volume;
    this.issue = issue;
    this.year = year;
    this.season = season;
    this.month = month;
    this.day = day;
  }

  /**
   * Gets the volume.
   */
  public String getVolume() {
    return volume;
  }

  /**
   * Gets the issue.
   */
  public String getIssue() {
    return issue;
  }

  /**
   * Gets the year.
   */
  public String getYear() {
    return year;
  }

  /**
   * Gets the season.
   */
  public String getSeason() {
    return season;
  }

  /**
   * Gets the month.
   */
  public String getMonth() {
    return month;
  }

  /**
   * Gets the day.
   */
  public String getDay() {
    return day;
  }

  /**
   * Sets the volume to the given volume.
   */
  public Holding setVolume(String volume) {
    this.volume = volume;
    return this;
  }

  /**
   * Sets the issue to the given issue.
   */
  public Holding setIssue(String issue) {
    this.issue = issue;
    return this;
  }

  /**
   * Sets the year to the given year.
   */
  public Holding setYear(String year) {
    this.year = year;
    return this;
  }

  /**
   * Sets the season to the given season as is.
   */
  public Holding setSeason(String season) {
    this.season = season;
    return this;
  }

  /**
   * Sets the month to the given month as is.
   */
  public Holding setMonth(String month) {
    this.month = month;
    return this;
  }

  /**
   * Sets the day to the given day.
   */
  public Holding setDay(String day) {
    this.day = day;
    return this;
  }

  /**
   * Merges the given volume into the existing volume. Examples: Full: 1995 Add: 6 Result: 1996; Full: 5 Add: 23
   * Result: 23
   */
  public Holding mergeVolume(String volume) {
    this.volume = mergeNumbers(this.volume, volume);
    return this;
  }

  /**
   * Merges the given issue into the existing issue. Examples: Full: 1995 Add: 6 Result: 1996; Full: 5 Add: 23
   * Result: 23
   */
  public Holding mergeIssue(String issue) {
    this.issue = mergeNumbers(this.issue, issue);
    return this;
  }

  /**
   * Merges the given year into the existing year. Examples: Full: 1995 Add: 6 Result: 1996; Full: 5 Add: 23
   * Result: 23
   */
  public Holding mergeYear(String year) {
    this.year = mergeNumbers(this.year, year);
    return this;
  }

  /**
   * Sets the season to the name mapped from its first two letters if season is not null.
   */
  public Holding mergeSeason(String season) {
    if (season == null) {
      return this;
    }
    String seasonKey = season.toLowerCase();
    // Only the first two letters are looked up, so "Winter" and "wi" both map to "Winter". A key
    // that is not in the map sets the season to null, replacing any existing season.
    seasonKey = seasonKey.length() > 2 ? seasonKey.substring(0, 2) : seasonKey;
    this.season = seasonMap.get(seasonKey);
    return this;
  }

  /**
   * Sets the month to the name mapped from its first three characters if the month is not null.
   */
  public Holding mergeMonth(String month) {
    if (month == null) {
      return this;
    }
    String monthKey = month.toLowerCase();
    // Only the first three characters are looked up, so "January" becomes "jan" and maps to "Jan".
    // "01" is shorter and is looked up as is. An unknown key sets the month to null, replacing any
    // existing month.
    monthKey = monthKey.length() > 3 ? monthKey.substring(0, 3) : monthKey;
    this.month = monthMap.get(monthKey);
    return this;
  }

  /**
   * Sets the day if the day is not null.
   */
  public Holding mergeDay(String day) {
    // Unlike season and month, the day is stored exactly as given, with no mapping or digit
    // merging.
    if (day != null) {
      this.day = day;
    }
    return this;
  }

  /**
   * Merges each component of the given holding into this holding. Components that are not defined in the given
   * holding are retained.
   */
  public Holding merge(Holding holding) {
    if (holding == null) {
      return this;
    }

    // A null component in the given holding leaves this component unchanged. A non-null season or
    // month that is not in its map clears this one.
    mergeVolume(holding.getVolume());
    mergeIssue(holding.getIssue());
    mergeYear(holding.getYear());
    mergeSeason(holding.getSeason());
    mergeMonth(holding.getMonth());
    mergeDay(holding.getDay());

    return this;
  }

  /**
   * Creates a string representation of this object using the following format: "Volume X Issue Y (Year Season Month
   * Day)"
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();

    if (volume != null) {
      builder.append("Volume " + volume + " ");
    }

    if (issue != null) {
      builder.append("Issue " + issue + " ");
    }

    // The date is only enclosed in parentheses when a year is present.
    if (year != null) {
      builder.append("(" + year);
    }

    // Season, month and day are appended even without a year, so the output then has no
    // parentheses. The leading space is removed by the trim below.
    if (season != null) {
      builder.append(" " + season);
    }

    if (month != null) {
      builder.append(" " + month);
    }

    if (day != null) {
      builder.append(" " + day);
    }

    if (year != null) {
      builder.append(")");
    }

    // The trim removes the trailing space left after "Issue Y " when there is no date. It also
    // removes the leading space when the date parts are the first output.
    return builder.toString().trim();
  }

  /**
   * Clones this holding.
   *
   * @throws InternalError if cloning is not supported.
   */
  @Override
  public Holding clone() {
    try {
      // This is a shallow copy. The String fields are immutable, and the maps are only read after
      // construction, so the copy can be changed without affecting this holding.
      return (Holding) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  /**
   * Creates a map for mapping month numbers and abbreviations to month names.
   */
  private static Map<String, String> createMonthMap() {
    Map<String, String> monthMap = new HashMap<>();

    put(monthMap, "Jan", "1", "01", "jan");
    put(monthMap, "Feb", "2", "02", "feb");
    put(monthMap, "Mar", "3", "03", "mar");
    put(monthMap, "Apr", "4", "04", "apr");
    put(monthMap, "May", "5", "05", "may");
    put(monthMap, "Jun", "6", "06", "jun");
    put(monthMap, "Jul", "7", "07", "jul");
    put(monthMap, "Aug", "8", "08", "aug");
    put(monthMap, "Sep", "9", "09", "sep");
    // Two-digit months have no zero-padded form, so "10" is listed twice. The second put has no
    // further effect.
    put(monthMap, "Oct", "10", "10", "oct");
    put(monthMap, "Nov", "11", "11", "nov");
    put(monthMap, "Dec", "12", "12", "dec");

    return monthMap;
  }

  /**
   * Creates a map for mapping season abbreviations to season names.
   */
  private static Map<String, String> createSeasonMap() {
    Map<String, String> seasonMap = new HashMap<>();

    put(seasonMap, "Winter", "wi");
    put(seasonMap, "Spring", "sp");
    put(seasonMap, "Summer", "su");
    put(seasonMap, "Fall", "fa");
    put(seasonMap, "Autumn", "au");

    return seasonMap;
  }

  /**
   * Puts the same value for all the given keys.
   */
  private static void put(Map<String, String> map, String value, String... keys) {
    for (String key : keys) {
      map.put(key, value);
    }
  }

  /**
   * Replaces the rightmost digits of the full number with the partial number. For instance, mergeNumbers("1995", "6")
   * would result in "1996". mergeNumbers("5", "23") would result in "23".
   */
  private static String mergeNumbers(String full, String partial) {
    // With no existing number, the partial is taken as is. With no partial, the existing number is
    // kept.
    if (full == null) {
      return partial;
    }

    if (partial == null) {
      return full;
    }

    // For "1995" and "6", the result is "199" + "6" = "1996". When the partial is the same length
    // or longer, it replaces the whole number, so "5" and "23" give "23". The digits are not
    // checked.
    String merged =
        full.length() > partial.length()
            ? full.substring(0, full.length() - partial.length()) + partial
            : partial;

    return merged;
  }
}
