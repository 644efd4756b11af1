package edu.byu.hbll.marcholdings;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A Holding is a single atomic unit in a {@link Holdings} track. The most general holding will
 * have a relative unit such as volume and issue and/or an actual date such as year, season, month,
 * and day. For example, a single volume, volume 5, volume 5 issue 7, 1902, summer 1902, July 1902,
 * or July 4, 1902.
 */
@lombok.Data
@lombok.experimental.Accessors(chain = true)
@lombok.NoArgsConstructor
@XmlRootElement(name = "holding")
@XmlAccessorType(XmlAccessType.NONE)
public class Holding implements Serializable, Cloneable {

  private static final long serialVersionUID = 5717684370715411723L;

  private final Map<String, String> monthMap = createMonthMap();
  private final Map<String, String> seasonMap = createSeasonMap();

  @XmlElement private String volume;
  @XmlElement private String issue;
  @XmlElement private String year;
  @XmlElement private String season;
  @XmlElement private String month;
  @XmlElement private String day;

  /**
   * Construct a holding with a volume.
   *
   * @param volume volume
   */
  public Holding(String volume) {
    this.volume = volume;
  }

  /**
   * Construct a holding with a volume and issue.
   *
   * @param volume volume
   * @param issue issue
   */
  public Holding(String volume, String issue) {
    this.volume = volume;
    this.issue = issue;
  }

  /**
   * Construct a holding with max detail.
   *
   * @param volume volume
   * @param issue issue
   * @param year year
   * @param season season
   * @param month month
   * @param day day
   */
  public Holding(
      String volume, String issue, String year, String season, String month, String day) {
    this.volume = volume;
    this.issue = issue;
    this.year = year;
    this.season = season;
    this.month = month;
    this.day = day;
  }

  /**
   * Handle merging values that are at a different level of detail than the current state.
   *
   * <p>For example volume may go from 21 to 8 which implies 28
   *
   * @param volume volume
   * @return this Holding object for chaining
   */
  public Holding mergeVolume(String volume) {
    this.volume = mergeNumbers(this.volume, volume);
    return this;
  }

  /**
   * Handle merging values that are at a different level of detail than the current state.
   *
   * <p>For example issue may go from 21 to 8 which implies 28
   *
   * @param issue issue
   * @return this Holding object for chaining
   */
  public Holding mergeIssue(String issue) {
    this.issue = mergeNumbers(this.issue, issue);
    return this;
  }

  /**
   * Handle merging values that are at a different level of detail than the current state.
   *
   * <p>For example year may go from 1910 to 20 which implies 1920
   *
   * @param year year
   * @return this Holding object for chaining
   */
  public Holding mergeYear(String year) {
    this.year = mergeNumbers(this.year, year);
    return this;
  }

  /**
   * Merges the given value into this one.
   *
   * @param season season
   * @return this Holding object for chaining
   */
  public Holding mergeSeason(String season) {
    if (season == null) {
      return this;
    }

    // Only the first two letters, lowercased, are matched: "Summer" and "su" both give "Summer". A
    // key not in the map sets season to null.
    String seasonKey = season.toLowerCase();
    seasonKey = seasonKey.length() > 2 ? seasonKey.substring(0, 2) : seasonKey;
    this.season = seasonMap.get(seasonKey);
    return this;
  }

  /**
   * Merges the given value into this one.
   *
   * @param month month
   * @return this Holding object for chaining
   */
  public Holding mergeMonth(String month) {
    if (month == null) {
      return this;
    }

    // Matched on the first three letters lowercased or on the number: "July", "jul", "7" and "07"
    // all give "Jul".
    String monthKey = month.toLowerCase();
    monthKey = monthKey.length() > 3 ? monthKey.substring(0, 3) : monthKey;
    this.month = monthMap.get(monthKey);
    return this;
  }

  /**
   * Merges the given value into this one.
   *
   * @param day day
   * @return this Holding object for chaining
   */
  public Holding mergeDay(String day) {
    // Day is taken as given; unlike volume, issue and year it is not merged digit-wise.
    if (day != null) {
      this.day = day;
    }
    return this;
  }

  /**
   * Merges the given holding into this one.
   *
   * @param holding holding
   * @return this Holding object for chaining
   */
  public Holding merge(Holding holding) {
    if (holding == null) {
      return this;
    }
    // Stored season and month are already normalised, e.g. "Summer" and "Jul", and their
    // lowercased prefixes are keys in the maps, so merging a holding's own values keeps them.
    mergeVolume(holding.getVolume());
    mergeIssue(holding.getIssue());
    mergeYear(holding.getYear());
    mergeSeason(holding.getSeason());
    mergeMonth(holding.getMonth());
    mergeDay(holding.getDay());
    return this;
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (this.volume != null) {
      // Example: volume 5, issue 7, year 1902, month Jul, day 4 gives "Volume 5 Issue 7 (1902 Jul
      // 4)". The parentheses appear only when a year is set.
      builder.append("Volume " + this.volume + " ");
    }
    if (this.issue != null) {
      builder.append("Issue " + this.issue + " ");
    }
    if (this.year != null) {
      builder.append("(" + this.year);
    }
    if (this.season != null) {
      builder.append(" " + this.season);
    }
    if (this.month != null) {
      builder.append(" " + this.month);
    }
    if (this.day != null) {
      builder.append(" " + this.day);
    }
    if (this.year != null) {
      builder.append(")");
    }
    // trim drops the trailing space left when there is no year.
    return builder.toString().trim();
  }

  /** {@inheritDoc} */
  @Override
  public Holding clone() {
    try {
      // Shallow copy; the fields are immutable Strings and the two maps are only read after
      // construction, so the copy can be merged into without changing the original.
      Holding clone = (Holding) super.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // Not reached while the class implements Cloneable.
      throw new InternalError();
    }
  }

  /**
   * Creates a map of month abbreviations and numbers to the capitalized month abbreviation.
   *
   * @return the map between month abbreviation or number and the capitalized month abbreviation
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
    put(monthMap, "Oct", "10", "10", "oct");
    put(monthMap, "Nov", "11", "11", "nov");
    put(monthMap, "Dec", "12", "12", "dec");
    return monthMap;
  }

  /**
   * Creates a map of season keys to the full season name.
   *
   * @return the map between the season key and the full season name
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
   * Sets a group of keys to the given value in the given map.
   *
   * @param map the map to set the key/values
   * @param value the value for the group keys
   * @param keys the keys for the value
   */
  private static void put(Map<String, String> map, String value, String... keys) {
    // A later key overwrites an earlier one; "10", "11" and "12" are each given twice and map to
    // the same value.
    for (String key : keys) {
      map.put(key, value);
    }
  }

  /**
   * Merges the two number words as if they were part of the same number.
   *
   * <p>For example, "21" and "315" merge into "315", "21" and "30" merge into 30, "21" and 40
   * merge into 40, "21" and "8" merge into 28.
   *
   * @param full the full number
   * @param partial the partial number to replace the end of the full number
   * @return the merged number
   */
  private static String mergeNumbers(String full, String partial) {
    if (full == null) {
      return partial;
    }

    if (partial == null) {
      return full;
    }

    // The partial replaces the same number of trailing characters: "1910" with "20" gives "19" +
    // "20" = "1920". A partial at least as long as full replaces it whole.
    String merged =
        full.length() > partial.length()
            ? (full.substring(0, full.length() - partial.length()) + partial)
            : partial;
    return merged;
  }
}
