package edu.byu.hbll.flatparser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Object representation of a MARC entry. Generic enough to represent data from alternate formats.
 */
@JsonDeserialize(using = MarcEntry.MarcEntryDeserializer.class)
public class MarcEntry {

  /**
   * Default indicator (used for an empty indicator in FLAT).
   */
  public static final char DEFAULT_INDICATOR = ' ';
  /**
   * Default subfield code used when simplifying entries (used for FLAT parsing).
   */
  public static final char DEFAULT_SUBFIELD_CODE = 'a';
  /**
   * FLAT document entry tag delimiter.
   */
  public static final char TAG_DELIMITER = '.';
  /**
   * String ending FLAT document group start entries. For example, a group entry tagged "650_BEGIN"
   * should have a corresponding "650_END" entry.
   */
  public static final String GROUP_BEGIN_SUFFIX = "_BEGIN";
  /**
   * String ending FLAT document group end entries. For example, a group entry tagged "650_END"
   * should have a corresponding "650_BEGIN" entry.
   */
  public static final String GROUP_END_SUFFIX = "_END";

  private final String tag;
  private final char indicator1;
  private final char indicator2;
  /**
   * The getters return these live lists.
   */
  private final List<MarcSubfield> subfields = new ArrayList<>();
  private final List<MarcEntry> children = new ArrayList<>();

  /**
   * Constructs a group entry of the specified type. The specified string should exclude any FLAT
   * delimiters (.) and group affixes such as "_BEGIN" or "_END".
   *
   * @param tag the string tag to use
   */
  public MarcEntry(String tag) {
    this(tag, DEFAULT_INDICATOR, DEFAULT_INDICATOR);
  }

  /**
   * Constructs a normal entry of the specified string and indicators. The specified string should
   * exclude any FLAT delimiters (.). Use indicators of space if there is no indicator.
   *
   * @param tag the string tag to use
   * @param indicator1 the first indicator
   * @param indicator2 the second indicator
   */
  public MarcEntry(String tag, char indicator1, char indicator2) {
    this.tag = tag;
    this.indicator1 = indicator1;
    this.indicator2 = indicator2;
  }

  /**
   * Creates a simple representation of an entry with the specified tag name and value.
   * 
   * <p>
   * Simple entries have a single subfield of 'a'.
   * 
   * @param tag the tag name to use
   * @param value the value of the entry
   * @return the generated entry
   */
  public static MarcEntry createSimpleEntry(String tag, Object value) {
    // The subfield keeps this entry from counting as a group despite its blank indicators.
    MarcEntry flatEntry = new MarcEntry(tag);
    flatEntry.addSubfield(new MarcSubfield(DEFAULT_SUBFIELD_CODE, value));
    return flatEntry;
  }

  /**
   * Adds a subfield to the entry.
   * 
   * @param subfield the subfield to add
   * @return the MarcEntry, for method chaining
   */
  public MarcEntry addSubfield(MarcSubfield subfield) {
    this.subfields.add(subfield);
    return this;
  }

  /**
   * Adds a child element to the entry, as used by group entries.
   * 
   * @param child the child entry to add
   * @return the MarcEntry, for method chaining
   */
  public MarcEntry addChild(MarcEntry child) {
    this.children.add(child);
    return this;
  }

  /**
   * Checks whether this entry is a group, i.e. it has no subfields and blank indicators.
   *
   * @return true if this entry is a group, false otherwise
   */
  public boolean isGroup() {
    // Derived, not stored: any entry with no subfields and blank indicators counts as a group and
    // is written as a BEGIN/END pair, even with no children. Adding one subfield makes it a normal
    // entry.
    return (subfields.isEmpty() && indicator1 == DEFAULT_INDICATOR && indicator2 == DEFAULT_INDICATOR);
  }

  /**
   * Gets the value tag of the group.
   * 
   * @return the value tag of the group
   */
  public String getTag() {
    return tag;
  }

  /**
   * Gets the first indicator, or a space character if none.
   * 
   * @return the first indicator
   */
  public char getIndicator1() {
    return indicator1;
  }

  /**
   * Gets the second indicator, or a space character if none.
   * 
   * @return the second indicator
   */
  public char getIndicator2() {
    return indicator2;
  }

  /**
   * Gets the list of group subfields. Will be empty if the entry is a group.
   * 
   * @return the list of group subfields
   */
  public List<MarcSubfield> getSubfields() {
    return subfields;
  }

  /**
   * Gets the list of group children entries.
   * 
   * @return the list of group children entries
   */
  public List<MarcEntry> getChildren() {
    return children;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append(TAG_DELIMITER).append(tag);
    if (this.isGroup()) {
      // Children go between ".650_BEGIN." and ".650_END." lines, which the parser reads back as a
      // group because they have no indicator part.
      result.append(GROUP_BEGIN_SUFFIX).append(TAG_DELIMITER).append(MarcDocument.LINE_DELIMITER);
      for (MarcEntry child : children) {
        result.append(child.toString()).append(MarcDocument.LINE_DELIMITER);
      }
      result.append(TAG_DELIMITER).append(tag).append(GROUP_END_SUFFIX).append(TAG_DELIMITER);
    } else {
      // The space after the tag dot is what the parser's declaration pattern expects before the
      // indicators. Tag "245" with indicators '1' and '0' and subfield a "Title" gives ".245.
      // 10|aTitle".
      result.append(TAG_DELIMITER).append(DEFAULT_INDICATOR).append(indicator1).append(indicator2);
      for (MarcSubfield subfield : subfields) {
        // Subfields are written with the default ruleset's delimiter.
        result.append(subfield.toString());
      }
    }
    return result.toString();
  }

  /**
   * Deserializer for MARC entries.
   */
  public static class MarcEntryDeserializer extends JsonDeserializer<MarcEntry> {

    private static final UncheckedObjectMapper mapper = ObjectMapperFactory.newUnchecked();

    @Override
    public MarcEntry deserialize(JsonParser parser, DeserializationContext context)
        throws IOException {
      JsonNode entryNode = parser.readValueAsTree();

      String tag = entryNode.path("tag").asText();

      Character indicator1 = DEFAULT_INDICATOR;
      Character indicator2 = DEFAULT_INDICATOR;
      // Only the first char is used; missing or empty text leaves the space default.
      if (!entryNode.path("indicator1").asText().isEmpty()) {
        indicator1 = entryNode.path("indicator1").asText().charAt(0);
      }
      if (!entryNode.path("indicator2").asText().isEmpty()) {
        indicator2 = entryNode.path("indicator2").asText().charAt(0);
      }

      List<MarcSubfield> subfieldList = new ArrayList<>();
      JsonNode subfields = entryNode.path("subfields");
      for (JsonNode sf : subfields) {
        // Each subfield needs a non-empty "code", since charAt(0) throws otherwise. A missing
        // "value" reads as empty text.
        Character code = sf.path("code").asText().charAt(0);
        String value = sf.path("value").asText();
        subfieldList.add(new MarcSubfield(code, value));
      }

      List<MarcEntry> childrenEntries = new ArrayList<>();
      for (JsonNode cn : entryNode.path("children")) {
        // Children go through this same deserializer, so nested groups recurse.
        childrenEntries.add(mapper.treeToValue(cn, MarcEntry.class));
      }

      MarcEntry flatEntry = new MarcEntry(tag, indicator1, indicator2);
      subfieldList.forEach((sf) -> flatEntry.addSubfield(sf));
      childrenEntries.forEach((ce) -> flatEntry.addChild(ce));
      return flatEntry;
    }
  }
}
