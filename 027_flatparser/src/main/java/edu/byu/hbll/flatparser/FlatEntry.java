package edu.byu.hbll.flatparser;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of a FLAT document entry.
 *
 */
public class FlatEntry {
  public static final char DEFAULT_INDICATOR = ' ';
  public static final char DEFAULT_SUBFIELD_CODE = 'a';

  public static final char TAG_DELIMITER = '.';

  public static final String GROUP_BEGIN_SUFFIX = "_BEGIN";
  public static final String GROUP_END_SUFFIX = "_END";

  private final String tag;
  private final char indicator1;
  private final char indicator2;
  private final List<FlatSubfield> subfields = new ArrayList<>();
  /**
   * Children are written only when this entry counts as a group.
   */
  private final List<FlatEntry> children = new ArrayList<>();

  /**
   * Creates a new entry with the given tag. Indicators are set to default values.
   *
   * @param tag The entry tag.
   */
  public FlatEntry(String tag) {
    this(tag, DEFAULT_INDICATOR, DEFAULT_INDICATOR);
  }

  /**
   * Create a new entry with the given tag and indicators.
   *
   * @param tag The entry tag.
   * @param indicator1 The first indicator.
   * @param indicator2 The second indicator.
   */
  public FlatEntry(String tag, char indicator1, char indicator2) {
    this.tag = tag;
    this.indicator1 = indicator1;
    this.indicator2 = indicator2;
  }

  /**
   * Creates a simple entry with a single subfield.
   *
   * @param tag The entry tag.
   * @param value The simple entry value.
   */
  public static FlatEntry createSimpleEntry(String tag, Object value) {
    // Never a group, since it always has a subfield.
    FlatEntry flatEntry = new FlatEntry(tag);
    flatEntry.addSubfield(new FlatSubfield(DEFAULT_SUBFIELD_CODE, value));
    return flatEntry;
  }

  /**
   * Add a subfield to this entry.
   *
   * @param subfield The subfield to add.
   */
  public FlatEntry addSubfield(FlatSubfield subfield) {
    subfields.add(subfield);
    return this;
  }

  /**
   * Add a child entry to this entry.
   *
   * @param child The child entry to add.
   */
  public FlatEntry addChild(FlatEntry child) {
    children.add(child);
    return this;
  }

  /**
   * Checks if this entry represents a group based on the entry's content. A group is identified
   * when the entry contains no subfields and has default indicators (blank spaces).
   *
   * @return True if this entry is a group, false otherwise.
   */
  public boolean isGroup() {
    // Determine if entry is a group:
    //  - No substantial subfields
    //  - No substantial indicators
    if (subfields.isEmpty() && indicator1 == DEFAULT_INDICATOR && indicator2 == DEFAULT_INDICATOR) {
      // An entry with blank indicators, no subfields and no children is also a group and is
      // written as an empty BEGIN/END pair. Any subfield or non-blank indicator makes the entry a
      // field, and its children are then not written.
      return true;
    }
    return false;
  }

  /**
   * Returns the tag.
   *
   * @return The tag.
   */
  public String getTag() {
    return tag;
  }

  /**
   * Returns the first indicator.
   *
   * @return The first indicator.
   */
  public char getIndicator1() {
    return indicator1;
  }

  /**
   * Returns the second indicator.
   *
   * @return The second indicator.
   */
  public char getIndicator2() {
    return indicator2;
  }

  /**
   * Returns the subfields. Retrieved subfields are live views and can be modified directly.
   *
   * @return The subfields.
   */
  public List<FlatSubfield> getSubfields() {
    return subfields;
  }

  /**
   * Returns the children. Retrieved children are live views and can be modified directly.
   *
   * @return The children.
   */
  public List<FlatEntry> getChildren() {
    return children;
  }

  /**
   * Returns this entry as a flat string.
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();

    // Group example: tag "X" with one simple child "Y" of value "v" gives ".X_BEGIN.", ".Y.   |av"
    // and ".X_END." on separate lines. The closing line has no trailing delimiter; FlatDocument
    // adds it.
    result.append(TAG_DELIMITER).append(tag);
    if (isGroup()) {
      // Tag is a group.
      result
          .append(GROUP_BEGIN_SUFFIX)
          .append(TAG_DELIMITER)
          .append(FlatDocument.LINE_DELIMITER);
      for (FlatEntry child : children) {
        result.append(child.toString()).append(FlatDocument.LINE_DELIMITER);
      }
      result.append(TAG_DELIMITER).append(tag).append(GROUP_END_SUFFIX).append(TAG_DELIMITER);
    } else {
      // Tag represents a field.
      result.append(TAG_DELIMITER).append(DEFAULT_INDICATOR).append(indicator1).append(indicator2);
      for (FlatSubfield subfield : subfields) {
        // Subfields always use the default ruleset's delimiter here.
        result.append(subfield.toString());
      }
    }

    return result.toString();
  }
}
