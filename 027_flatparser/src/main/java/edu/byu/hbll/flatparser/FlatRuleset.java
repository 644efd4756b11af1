package edu.byu.hbll.flatparser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A FLAT ruleset defines how a FLAT document is written and parsed.
 *
 */
public class FlatRuleset {
  /**
   * Variable line length, no literal entries, "|" delimiter, leading text not ignored, annotations
   * not allowed.
   */
  public static final FlatRuleset DEFAULT = new FlatRuleset();
  /**
   * Differs from DEFAULT only in its literal entry list.
   */
  public static final FlatRuleset AUTHORITY_RECORD =
      new FlatRuleset.Builder().literalEntries("006", "008").build();
  /**
   * Differs from DEFAULT only in allowing annotations and ignoring leading text.
   */
  public static final FlatRuleset ERROR_RESPONSE =
      new Builder().allowAnnotations(true).ignoreLeadingText(true).build();

  private final int lineLength;
  private final List<String> literalEntries;
  private final String subfieldDelimiter;
  private final boolean leadingTextIgnored;
  private final boolean annotationsAllowed;

  private FlatRuleset() {
    this(new Builder());
  }

  private FlatRuleset(Builder builder) {
    this.lineLength = builder.lineLength;
    // This is a read-only view over the builder's list, not a copy. The builder replaces its list
    // instead of changing it in place, so later builder calls leave this ruleset unchanged.
    this.literalEntries = Collections.unmodifiableList(builder.literalEntries);
    this.subfieldDelimiter = builder.subfieldDelimiter;
    this.leadingTextIgnored = builder.leadingTextIgnored;
    this.annotationsAllowed = builder.annotationsAllowed;
  }

  public boolean isLeadingTextIgnored() {
    return leadingTextIgnored;
  }

  public boolean areAnnotationsAllowed() {
    return annotationsAllowed;
  }

  /**
   * Returns the maximum line length.
   *
   * @return The line length. If the line length is zero, then the line length is considered to be
   *     variable-width.
   */
  public int getLineLength() {
    return lineLength;
  }

  public List<String> getLiteralEntries() {
    return literalEntries;
  }

  /**
   * Returns the subfield delimiter.
   *
   * @return The subfield delimiter.
   */
  public String getSubfieldDelimiter() {
    return subfieldDelimiter;
  }

  public static class Builder {
    public static final int DEFAULT_LINE_LENGTH = 0;
    /**
     * Shared by every builder left at the default, so it is never added to in place.
     * addLiteralEntries copies it first.
     */
    public static final List<String> DEFAULT_LITERAL_ENTRIES = new ArrayList<>();
    public static final String DEFAULT_SUBFIELD_DELIMITER = "|";
    public static final boolean DEFAULT_LEADING_TEXT_IGNORED = false;

    private int lineLength = DEFAULT_LINE_LENGTH;
    private List<String> literalEntries = DEFAULT_LITERAL_ENTRIES;
    private String subfieldDelimiter = DEFAULT_SUBFIELD_DELIMITER;
    private boolean leadingTextIgnored = DEFAULT_LEADING_TEXT_IGNORED;
    private boolean annotationsAllowed = false;

    public Builder() {}

    public Builder(FlatRuleset ruleset) {
      this.lineLength = ruleset.getLineLength();
      // This is the source ruleset's read-only list. Adding to it directly would throw, which is
      // why addLiteralEntries works on a copy.
      this.literalEntries = ruleset.getLiteralEntries();
      this.subfieldDelimiter = ruleset.getSubfieldDelimiter();
      this.leadingTextIgnored = ruleset.isLeadingTextIgnored();
      this.annotationsAllowed = ruleset.areAnnotationsAllowed();
    }

    /**
     * Specify the maximum line length, or zero for variable line length.
     *
     * @param lineLength The maximum line length.
     */
    public Builder lineLength(int lineLength) {
      this.lineLength = lineLength;
      return this;
    }

    public Builder literalEntries(String... entryIds) {
      // An empty call resets to the shared default list.
      if (entryIds.length == 0) {
        this.literalEntries = DEFAULT_LITERAL_ENTRIES;
      } else {
        // This list has a fixed size, so addLiteralEntries copies it before adding.
        this.literalEntries = Arrays.asList(entryIds);
      }
      return this;
    }

    public Builder addLiteralEntries(String... entryIds) {
      // Work on a private copy so shared or fixed-size lists are never modified.
      literalEntries = new ArrayList<>(literalEntries);
      for (String entryId : entryIds) {
        // Duplicates are skipped and first-seen order is kept: ["a"] plus ("b", "a") gives ["a",
        // "b"].
        if (!literalEntries.contains(entryId)) {
          literalEntries.add(entryId);
        }
      }
      return this;
    }

    /**
     * Specify the subfield delimiter. A null delimiter resets it to the default pipe character.
     *
     * @param delimiter The subfield delimiter.
     */
    public Builder subfieldDelimiter(String delimiter) {
      if (delimiter == null) {
        delimiter = DEFAULT_SUBFIELD_DELIMITER;
      }
      this.subfieldDelimiter = delimiter;
      return this;
    }

    /**
     * <strong>Default: {@value DEFAULT_LEADING_TEXT_IGNORED}</strong> <br>
     * Specify whether leading text preceding a document should be ignored.
     *
     * @param leadingTextIgnored Whether leading text preceding a document should be ignored.
     */
    public Builder ignoreLeadingText(boolean leadingTextIgnored) {
      this.leadingTextIgnored = leadingTextIgnored;
      return this;
    }

    /**
     * <strong>Default: false</strong> <br>
     * Specify whether documents annotations should be parsed and created.
     *
     * @param annotationsAllowed Whether document annotations are allowed.
     * @return This builder.
     */
    public Builder allowAnnotations(boolean annotationsAllowed) {
      this.annotationsAllowed = annotationsAllowed;
      return this;
    }

    public FlatRuleset build() {
      return new FlatRuleset(this);
    }
  }
}
