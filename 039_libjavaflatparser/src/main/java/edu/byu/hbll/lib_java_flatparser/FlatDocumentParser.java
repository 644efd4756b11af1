package edu.byu.hbll.lib_java_flatparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Line-based parser for FLAT documents
 */
class FlatDocumentParser {
  /**
   * Group 1 is the tag. The lazy match extends past a '.' not followed by end of line or " xy|".
   * Group 3 is the space plus up to two indicator characters, and is null for a line ending after
   * ".tag.". Example: ".245. 10|aTitle" gives "245" and " 10".
   */
  public static final Pattern ENTRY_DECLARATION_PATTERN = Pattern.compile("\\.(.+?)\\.($|( .?.?)\\|)");

  private List<FlatDocument> documents = new ArrayList<>();
  private FlatDocument currentDocument;
  private FlatEntry currentGroup;
  private FlatEntry currentEntry;
  private FlatSubfield currentSubfield;

  /** 
   * Iterates through the source, storing completed FLAT documents in this parser object
   * @throws IOException
   * @throws ParseException 
   */
  void parse(Reader reader) throws IOException, ParseException {
    String line;
    Matcher matcher;
    String entryId;
    char indicator1;
    char indicator2;
    String indicatorWrapper;
    BufferedReader r = new BufferedReader(reader);
    
    // Reuses a BufferedReader that is passed in instead of wrapping it again.
    if (reader instanceof BufferedReader) {
      r = (BufferedReader) reader;
    } else {
      r = new BufferedReader(reader);
    }

    // Line numbers are 1-based and are passed as the ParseException error offset.
    for (int lineNumber = 1;; lineNumber++) {
      line = r.readLine();

      // Finalizing here keeps the last document even without a trailing boundary line.
      if (line == null) {
        //EOF reached
        this.finalizeCurrentDocument();
        return;
      }

      if (line.equals(FlatDocument.DOCUMENT_BOUNDARY)) {
        //We encountered a document boundary, so finalize the current pending document
        finalizeCurrentDocument();
        continue;
      }

      // FORM= only opens a document when none is open. Inside a document, such a line falls
      // through to entry or subfield parsing.
      if (currentDocument == null && line.startsWith(FlatDocument.FORM_DECLARATION_PREFIX)) {
        //We encountered a document declaration, so start a new FlatDocument
        currentDocument = new FlatDocument(line.substring(FlatDocument.FORM_DECLARATION_PREFIX.length()));
        continue;
      }

      matcher = ENTRY_DECLARATION_PATTERN.matcher(line);

      // The declaration only needs to match at the start of the line; the rest becomes subfields.
      if (matcher.lookingAt()) {
        //We encountered an entry declaration
        if (currentEntry != null) {
          this.finalizeCurrentEntry();
        }

        entryId = matcher.group(1);
        indicatorWrapper = matcher.group(3);

        if (indicatorWrapper == null || indicatorWrapper.isEmpty()) {
          //We encountered a group declaration

          if (entryId.endsWith(FlatEntry.GROUP_BEGIN_SUFFIX) && currentGroup == null) {
            //We encountered the beginning of a group

            entryId = entryId.substring(0, entryId.length() - FlatEntry.GROUP_BEGIN_SUFFIX.length());
            // Groups cannot nest: a second _BEGIN while one is open throws. Any _END closes the
            // open group, and its tag is not compared.
            currentGroup = new FlatEntry(entryId);
          } else if (entryId.endsWith(FlatEntry.GROUP_END_SUFFIX) && currentGroup != null) {
            //We encountered the end of a group
            this.finalizeCurrentGroup();
          } else {
            throw new ParseException("Does not look like FLAT group entry declaration or conflicts with existing group", lineNumber);
          }
        } else {
          //This is a regular entry declaration followed by subfields

          //Grab the two indicators
          indicator1 = indicatorWrapper.length() >= 2 ? indicatorWrapper.charAt(1) : FlatEntry.DEFAULT_INDICATOR;
          // The indicators sit after the leading space. " 1" gives '1' and a blank; " " gives two
          // blanks.
          indicator2 = indicatorWrapper.length() >= 3 ? indicatorWrapper.charAt(2) : FlatEntry.DEFAULT_INDICATOR;

          currentEntry = new FlatEntry(entryId, indicator1, indicator2);

          //Strip the entry declaration and parse remaining text as subfields
          line = matcher.replaceFirst("");

          // replaceFirst removed the first '|' as well, so the text now begins with the first
          // subfield's code character.
          this.parseAsSubfields(line);
        }

        continue;
      }

      //Since we are not declaring an entry, we should just try to parse the remaining data as
      //right-side subfields
      this.parseAsSubfields(line);
    }
  }

  /**
   * Break up a complete or partial right-side subfield based on subfield delimiters
   * 
   * This intentionally allows right-side subfields to break "mid-field". They will be stitched
   * back together as continuation strings.
   */
  protected void parseAsSubfields(String string) {
    char code;
    String value;
    FlatSubfield subfield;
    // The delimiter is quoted because '|' is regex alternation. split drops trailing empty pieces,
    // and a line starting with '|' yields a leading empty piece.
    String[] rawSubfields = string.split(Pattern.quote(Character.toString(FlatSubfield.SUBFIELD_DELIMITER)));

    for (int i = 0; i < rawSubfields.length; i++) {
      String rawSubfield = rawSubfields[i];
      // A subfield left open from the previous line absorbs the first piece, joined by one space.
      // An empty leading piece just closes it.
      if (currentSubfield != null) {
        if (rawSubfield != null && !rawSubfield.isEmpty()) {
          currentSubfield = new FlatSubfield(
              currentSubfield.getCode(),
              currentSubfield.getValue() + " " + rawSubfield
          );
        }
      } else if (!rawSubfield.isEmpty()) {
        // The first character is the code and the rest is the value, e.g. "aTitle" gives 'a' and
        // "Title".
        code = rawSubfield.charAt(0);
        value = rawSubfield.substring(1, rawSubfield.length());

        subfield = new FlatSubfield(code, value);
        currentSubfield = subfield;
      }

      // The last piece stays open because the next line may continue it.
      if (i + 1 < rawSubfields.length) {
        finalizeCurrentSubfield();
      }
    }
  }

  /**
   * Adds the current subfield to the current entry and clears currentSubfield
   * @throws IllegalStateException if there is no current entry
   */
  protected void finalizeCurrentSubfield() {
    // Does nothing when no subfield is pending, so callers may invoke it unconditionally.
    if (currentSubfield != null) {
      if (currentEntry == null) {
        throw new IllegalStateException("There is no entry to attach this subfield to");
      }
      currentEntry.addSubfield(currentSubfield);
      currentSubfield = null;
    }
  }

  /**
   * If the current entry is not part of a group, adds the current entry to the current FLAT
   * document.  Otherwise, adds the current entry to the current group.  Clears the current entry
   * when complete
   * @throws IllegalStateException if there is no current group or document
   */
  protected void finalizeCurrentEntry() {
    // Flushes the pending subfield first so it lands in this entry before the entry is attached.
    finalizeCurrentSubfield();

    if (currentEntry != null) {
      if (currentGroup == null) {
        if (currentDocument == null) {
          throw new IllegalStateException("There is no group or document to attach this entry to");
        }
        currentDocument.addEntry(currentEntry);
      } else {
        currentGroup.addChild(currentEntry);
      }
      currentEntry = null;
    }
  }

  /**
   * Completes the current group and adds it to the current FLAT document, then clears it for reuse
   * @throws IllegalStateException if there is no current document
   */
  protected void finalizeCurrentGroup() {
    // Flushes the last child entry into the group before the group is attached.
    finalizeCurrentEntry();

    if (currentGroup != null) {
      if (currentDocument == null) {
        throw new IllegalStateException("There is no document to attach this entry to");
      }
      currentDocument.addEntry(currentGroup);
      currentGroup = null;
    }
  }

  /**
   * Completes the current document and adds it to this parser, then clears it for reuse
   * @throws IllegalStateException
   */
  protected void finalizeCurrentDocument() {
    // Order is subfield, then entry, then group, then document. A group still open at a boundary
    // or EOF is closed and kept.
    finalizeCurrentEntry();
    this.finalizeCurrentGroup();

    if (currentDocument != null) {
      documents.add(currentDocument);
      // After this, entries need a new FORM= line, or finalizing them throws.
      currentDocument = null;
    }
  }

  /**
   * Returns the list of parsed FlatDocument objects
   */
  List<FlatDocument> getDocuments() {
    // Returns the live list. It is never cleared, so repeated parse calls accumulate documents.
    return documents;
  }
}
