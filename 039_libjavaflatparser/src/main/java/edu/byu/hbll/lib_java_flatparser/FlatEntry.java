package edu.byu.hbll.lib_java_flatparser;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single standard FLAT entry (including a group entry declaration)
 *
 */
public class FlatEntry {

    /**
     * The character denoting both indicators on an entry that are not used
     */
    public static final char DEFAULT_INDICATOR = ' ';

    /**
     * The character used in the absence of a specified subfield code
     */
    public static final char DEFAULT_SUBFIELD_CODE = 'a';

    /**
     * The character used in both the left field (for tag) and after tag to separate left/right fields
     */
    public static final char TAG_DELIMITER = '.';

    /**
     * Appended to the tag name to signify that it represents a group declaration
     */
    public static final String GROUP_BEGIN_SUFFIX = "_BEGIN";

    /**
     * Appended to the tag name to signify that it represents the end of a group
     */
    public static final String GROUP_END_SUFFIX = "_END";

    /**
     * The tag name for this entry
     */
    private final String tag;

    /**
     * Indicator1 value, or DEFAULT_INDICATOR if unused
     */
    private final char indicator1;

    /**
     * Indicator2 value, or DEFAULT_INDICATOR if unused
     */
    private final char indicator2;

    /**
     * List of right-side subfields for this entry
     */
    private final List<FlatSubfield> subfields;

    /**
     * List of child entries in the case that this entry represents a group
     */
    private final List<FlatEntry> children;

    /**
     * Such an entry will be declared with all indicators blank
     */
    public FlatEntry(String tag) {
        // Blank indicators and no subfields, so the entry counts as a group until a subfield is
        // added.
        this(tag, DEFAULT_INDICATOR, DEFAULT_INDICATOR);
    }

    /**
     * Instantiates a new entry with the provided tag and indicators
     */
    public FlatEntry(String tag, char indicator1, char indicator2) {
        super();

        this.subfields = new ArrayList<>();
        this.children = new ArrayList<>();

        this.tag = tag;
        this.indicator1 = indicator1;
        this.indicator2 = indicator2;
    }

    /**
     * Create a single entry with the given tag and text, treating this as the value of <b>'a'</b>
     * right-side subfield for this entry
     */
    public static FlatEntry createSimpleEntry(String tag, Object value) {
        FlatEntry flatEntry = new FlatEntry(tag);
        // The value goes through FlatSubfield, so a null value is stored as an empty string.
        flatEntry.addSubfield(new FlatSubfield(DEFAULT_SUBFIELD_CODE, value));
        return flatEntry;
    }

    /**
     * Adds a subfield to this entry
     */
    public FlatEntry addSubfield(FlatSubfield subfield) {
        subfields.add(subfield);
        return this;
    }

    /**
     * Adds a child entry to this entry
     */
    public FlatEntry addChild(FlatEntry child) {
        children.add(child);
        return this;
    }

    /**
     * Entries that have no subfields and blank indicators are considered to be groups
     */
    public boolean isGroup() {
        // The group test depends only on shape, not on children. An empty entry with blank
        // indicators renders as a BEGIN/END pair, and an entry with subfields renders without its
        // children.
        return (subfields.isEmpty() && indicator1 == DEFAULT_INDICATOR && indicator2 == DEFAULT_INDICATOR);
    }

    /**
     * Get the entry's tag name
     */
    public String getTag() {
        return tag;
    }

    /**
     * Get indicator1 value, or DEFAULT_INDICATOR if unused
     */
    public char getIndicator1() {
        return indicator1;
    }

    /**
     * Get indicator2 value, or DEFAULT_INDICATOR if unused
     */
    public char getIndicator2() {
        return indicator2;
    }

    /**
     * Get the List of the entry's right-side subfields
     */
    public List<FlatSubfield> getSubfields() {
        return subfields;
    }

    /**
     * Get the List of the entry's child entries, if this entry is a group declaration
     */
    public List<FlatEntry> getChildren() {
        return children;
    }

    /**
     * Render as a flat-file formatted entry
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append(TAG_DELIMITER).append(tag);

        if (this.isGroup()) {
            //Produce a grouped entry declaration
            result.append(GROUP_BEGIN_SUFFIX).append(TAG_DELIMITER).append(FlatDocument.LINE_DELIMITER);

            for (FlatEntry child : children) {
                // Each child goes on its own line. A child group would render, but the parser
                // rejects a _BEGIN while a group is open.
                result.append(child.toString()).append(FlatDocument.LINE_DELIMITER);
            }

            // No trailing line delimiter is added; the caller appends one.
            result.append(TAG_DELIMITER).append(tag).append(GROUP_END_SUFFIX).append(TAG_DELIMITER);
        } else {
            // Gives ".245. 10" followed by subfields such as "|aTitle", matching the parser's "
            // xy|" form.
            result.append(TAG_DELIMITER).append(' ') //Produce a single entry declaration
                    .append(indicator1)
                    .append(indicator2);

            for (FlatSubfield subfield : subfields) {
                result.append(subfield.toString());
            }
        }

        return result.toString();
    }
}
