package edu.byu.hbll.flatparser;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Representation of a FLAT document.
 *
 */
public class FlatDocument {
  /**
   * Written before the form line. When an annotation is present it comes before this boundary, so
   * each document opens with either its annotation or the boundary.
   */
  public static final String DOCUMENT_BOUNDARY = "*** DOCUMENT BOUNDARY ***";
  public static final String ANNOTATION_PREFIX = "**";
  public static final String FORM_DECLARATION_PREFIX = "FORM=";
  /**
   * This is the platform line separator, so the written text and the length of every multi-line
   * group entry differ between systems.
   */
  public static final String LINE_DELIMITER = System.lineSeparator();

  private final String form;
  private final List<FlatEntry> entries = new ArrayList<>();
  private final String annotation;

  /**
   * Creates a new FLAT document with the given form identifier.
   *
   * @param form The form identifier.
   */
  public FlatDocument(String form) {
    this.form = form;
    this.annotation = null;
  }

  /**
   * Creates a new FLAT document with the given form identifier and linked annotation.
   *
   * @param form The form identifier.
   * @param annotation The annotation.
   */
  public FlatDocument(String form, String annotation) {
    this.form = form;
    this.annotation = annotation;
  }

  /**
   * Add an entry to this FLAT document.
   *
   * @param entry The entry to add.
   */
  public FlatDocument addEntry(FlatEntry entry) {
    entries.add(entry);
    return this;
  }

  /**
   * Returns the form identifier.
   *
   * @return The form identifier.
   */
  public String getForm() {
    return form;
  }

  /**
   * Returns the annotation.
   *
   * @return The annotation.
   */
  public Optional<String> getAnnotation() {
    return Optional.ofNullable(annotation);
  }

  /**
   * Returns the entries within this FLAT document. Retrieved entries are live views and can be
   * modified directly.
   *
   * @return The entries.
   */
  public List<FlatEntry> getEntries() {
    return entries;
  }

  /**
   * Returns this document as a flat string using the default ruleset.
   */
  @Override
  public String toString() {
    return toString(FlatRuleset.DEFAULT);
  }

  /**
   * Returns this document as a flat string using the given ruleset.
   *
   * @param ruleset The ruleset.
   * @return This document as a flat string.
   */
  public String toString(FlatRuleset ruleset) {
    int lineLength = ruleset.getLineLength();
    return toString(lineLength);
  }

  /**
   * Returns this document as a fixed-width flat string. The line length is restricted to specified
   * fixed length.
   *
   * @param lineLength The maximum length of a single line, or zero for variable line length.
   * @return This document as a flat string.
   */
  public String toString(int lineLength) {
    StringBuilder result = new StringBuilder();

    // Optional annotation line precedes the document boundary.
    getAnnotation()
        .ifPresent(
            annotation ->
                result.append(ANNOTATION_PREFIX).append(annotation).append(LINE_DELIMITER));

    result.append(DOCUMENT_BOUNDARY).append(LINE_DELIMITER);
    result.append(FORM_DECLARATION_PREFIX).append(form).append(LINE_DELIMITER);
    for (FlatEntry entry : getEntries()) {

      String entryValue = entry.toString();
      // A zero or negative length turns wrapping off. An entry no longer than the limit is written
      // as it is.
      if (lineLength > 0 && entryValue.length() > lineLength) {
        // Line too long, wrap.
        int breakpoint = 0;
        // Each pass breaks at the first space or delimiter at or after index lineLength, so a
        // wrapped line can exceed the limit. With limit 10, ".245. 00|aHello world|bMore" breaks
        // at the space at index 15, giving ".245. 00|aHello" and "world|bMore". The remainder has
        // no break at index 10 or later, so it is written whole.
        while (breakpoint >= 0) {
          int spaceBreakpoint = entryValue.indexOf(" ", lineLength);
          // The delimiter searched for is always the default ruleset's, whatever ruleset was
          // passed to toString.
          int subfieldBreakpoint =
              entryValue.indexOf(FlatRuleset.DEFAULT.getSubfieldDelimiter(), lineLength);
          if (spaceBreakpoint < 0) {
            breakpoint = subfieldBreakpoint;
          } else if (subfieldBreakpoint < 0) {
            breakpoint = spaceBreakpoint;
          } else {
            breakpoint = Integer.min(spaceBreakpoint, subfieldBreakpoint);
          }
          if (breakpoint >= 0) {
            // A space break is trimmed away. A delimiter break stays at the start of the next
            // line.
            result.append(entryValue.substring(0, breakpoint).trim() + LINE_DELIMITER);
            entryValue = entryValue.substring(breakpoint).trim();
          }
        }
      }
      // Holds either the unwrapped entry or the last wrapped piece.
      result.append(entryValue + LINE_DELIMITER);
    }

    return result.toString();
  }

  /**
   * Parses a list of documents from a string using the default parser.
   *
   * @param string A string containing FLAT documents.
   * @return The documents.
   * @throws ParseException If the string does not conform to the rules of the FLAT format.
   */
  public static List<MarcDocument> fromString(String string) throws ParseException {
    return FlatDocumentParser.DEFAULT.parse(string);
  }

  /**
   * Parses a list of documents from an input reader using the default parser.
   *
   * @param reader An input reader containing FLAT documents.
   * @return The documents.
   * @throws ParseException If the string does not conform to the rules of the FLAT format.
   * @throws IOException If the input reader reports an I/O error.
   */
  public static List<MarcDocument> fromReader(Reader reader) throws ParseException, IOException {
    return FlatDocumentParser.DEFAULT.parse(reader);
  }
}
