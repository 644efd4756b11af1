package edu.byu.hbll.flatparser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Wrapper class that collects various rules a document follows.
 */
public class DocumentRuleset {

  /**
   * Default FLAT document ruleset.
   */
  public static final DocumentRuleset DEFAULT = new DocumentRuleset();
  /**
   * Predefined {@link DocumentRuleset} for an authority record.
   */
  public static final DocumentRuleset AUTHORITY_RECORD =
          new DocumentRuleset.Builder().literalEntries("006", "008").build();
  /**
   * Predefined {@link DocumentRuleset} for a document used in an error response.
   */
  public static final DocumentRuleset ERROR_RESPONSE =
          new DocumentRuleset.Builder().allowAnnotations(true).ignoreLeadingText(true).build();

  private final int lineLength;
  private final List<String> literalEntries;
  private final String subfieldDelimiter;
  private final boolean leadingTextIgnored;
  private final boolean annotationsAllowed;

  /**
   * Uses a fresh builder, so DEFAULT carries exactly the Builder default values.
   */
  private DocumentRuleset() {
    this(new Builder());
  }

  private DocumentRuleset(Builder builder) {
    this.lineLength = builder.lineLength;
    // Builder methods only ever replace their literal entry list and never change one already
    // handed out, so this read-only view stays fixed after build even if the builder is reused.
    this.literalEntries = Collections.unmodifiableList(builder.literalEntries);
    this.subfieldDelimiter = builder.subfieldDelimiter;
    this.leadingTextIgnored = builder.leadingTextIgnored;
    this.annotationsAllowed = builder.annotationsAllowed;
  }

  /**
   * Checks whether text from the start of a document to the first annotation or document boundary
   * should be ignored.
   * 
   * @return true if the leading text should be ignored, false otherwise.
   */
  public boolean isLeadingTextIgnored() {
    return leadingTextIgnored;
  }

  /**
   * Checks whether annotations are allowed and should be parsed.
   * 
   * @return true if annotations are allowed and should be parsed, false otherwise.
   */
  public boolean areAnnotationsAllowed() {
    return annotationsAllowed;
  }

  /**
   * Gets the assumed length of a document line, used for addition of newlines when written to a
   * string, or 0 if no line length is assumed.
   * 
   * @return the assumed length of a document line, or 0 if no line length is assumed.
   */
  public int getLineLength() {
    return lineLength;
  }

  /**
   * Gets the list of tags that correspond to literal data.
   * 
   * @return the list of tags that correspond to literal data.
   */
  public List<String> getLiteralEntries() {
    return literalEntries;
  }

  /**
   * Gets the subfield delimiter used in the document.
   * 
   * @return the subfield delimiter that should be used in the document.
   */
  public String getSubfieldDelimiter() {
    return subfieldDelimiter;
  }

  /**
   * <p>
   * Builder to make constructing {@link edu.byu.hbll.flatparser.DocumentRuleset} instances easier.
   * Since subsequent changes can be made to the builder, builders should not be shared across
   * multiple documents.
   */
  public static class Builder {
    /**
     * Default line length (no assumed line length).
     */
    public static final int DEFAULT_LINE_LENGTH = 0;
    /**
     * Default list of literal entries (none).
     */
    public static final List<String> DEFAULT_LITERAL_ENTRIES = new ArrayList<>();
    /**
     * Default subfield delimiter (the pipe character).
     */
    public static final String DEFAULT_SUBFIELD_DELIMITER = "|";
    /**
     * Default ignoringLeadingText setting (no text is ignored).
     */
    public static final boolean DEFAULT_LEADING_TEXT_IGNORED = false;

    private int lineLength = DEFAULT_LINE_LENGTH;
    /**
     * Every builder left at the default shares this one list; addLiteralEntries copies before
     * adding, so the shared list is never written to.
     */
    private List<String> literalEntries = DEFAULT_LITERAL_ENTRIES;
    private String subfieldDelimiter = DEFAULT_SUBFIELD_DELIMITER;
    private boolean leadingTextIgnored = DEFAULT_LEADING_TEXT_IGNORED;
    /**
     * Off by default, so DEFAULT does not read lines with the annotation prefix as annotations;
     * ERROR_RESPONSE turns this on.
     */
    private boolean annotationsAllowed = false;

    /**
     * Constructs a builder initialized with the DocumentRuleset.DEFAULT values.
     */
    public Builder() {}

    /**
     * Constructs a builder initialized with properties from an existing DocumentRuleset.
     * 
     * @param ruleset the ruleset to use by default
     */
    public Builder(DocumentRuleset ruleset) {
      this.lineLength = ruleset.getLineLength();
      // This is the ruleset's read-only view; addLiteralEntries copies it before adding, and
      // literalEntries replaces it outright.
      this.literalEntries = ruleset.getLiteralEntries();
      this.subfieldDelimiter = ruleset.getSubfieldDelimiter();
      this.leadingTextIgnored = ruleset.isLeadingTextIgnored();
      this.annotationsAllowed = ruleset.areAnnotationsAllowed();
    }

    /**
     * Sets the line length.
     * 
     * @param lineLength the new line length, or 0 if none.
     * @return this builder.
     */
    public Builder lineLength(int lineLength) {
      // Not validated; toString(int) only breaks lines for values above 0, so a negative length
      // also disables breaking.
      this.lineLength = lineLength;
      return this;
    }

    /**
     * Sets the list of literal entries.
     * 
     * @param entryIds the list of entry IDs, replacing any that were previously set.
     * @return this builder.
     */
    public Builder literalEntries(String... entryIds) {
      // No arguments resets to the shared empty default. Otherwise Arrays.asList gives a
      // fixed-size list backed by the passed array, so later changes to that array show in the
      // entries.
      if (entryIds.length == 0) {
        literalEntries = DEFAULT_LITERAL_ENTRIES;
      } else {
        literalEntries = Arrays.asList(entryIds);
      }
      return this;
    }

    /**
     * Adds additional entries to the list of literal entries.
     * 
     * @param entryIds the additional entry IDs to add.
     * @return this builder.
     */
    public Builder addLiteralEntries(String... entryIds) {
      // copy so that the shared default list or a fixed-size list is never modified
      literalEntries = new ArrayList<>(literalEntries);
      // Duplicates, whether within the arguments or against existing entries, are skipped, and
      // insertion order is kept; each check is a linear scan.
      for (String entryId : entryIds) {
        if (!literalEntries.contains(entryId)) {
          literalEntries.add(entryId);
        }
      }
      return this;
    }

    /**
     * Sets the subfield delimiter.
     * 
     * @param delimiter the delimiter string to use.
     * @return this builder.
     */
    public Builder subfieldDelimiter(String delimiter) {
      // Null restores the pipe default; any other string, including an empty one, is kept as
      // given.
      if (delimiter == null) {
        delimiter = DEFAULT_SUBFIELD_DELIMITER;
      }
      subfieldDelimiter = delimiter;
      return this;
    }

    /**
     * Sets whether leading text should be ignored.
     * 
     * @param ignored true if leading text should be ignored, false otherwise.
     * @return this builder.
     */
    public Builder ignoreLeadingText(boolean ignored) {
      this.leadingTextIgnored = ignored;
      return this;
    }

    /**
     * Sets whether annotations are allowed and should be parsed.
     * 
     * @param allowed true if annotations should be parsed, false otherwise.
     * @return this builder.
     */
    public Builder allowAnnotations(boolean allowed) {
      this.annotationsAllowed = allowed;
      return this;
    }

    /**
     * Constructs a DocumentRuleset with the rules set in this builder.
     * 
     * @return a new DocumentRuleset.
     */
    public DocumentRuleset build() {
      // Each call returns a new ruleset, and later builder changes do not affect it.
      return new DocumentRuleset(this);
    }

  }

}
