package edu.byu.hbll.lib_java_flatparser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a FLAT document as a collection of entries
 *
 */
public class FlatDocument {
  /**
   * Platform separator, so output differs by OS; the parser's readLine accepts any of \n, \r or
   * \r\n.
   */
  public static final String LINE_DELIMITER = System.lineSeparator();
  public static final String DOCUMENT_BOUNDARY = "*** DOCUMENT BOUNDARY ***";
  public static final String FORM_DECLARATION_PREFIX = "FORM=";
  
  /**
   * The name of the form used for this document
   */
  private final String form;
  
  /**
   * All of the top-level entries under this document
   */
  private final List<FlatEntry> entries;

  /**
   * Instantiate an empty document based on a specific form
   */
  public FlatDocument(String form) {
    super();
    this.entries = new ArrayList<>();
    this.form = form;
  }

  /**
   * Adds an entry to the current document
   */
  public FlatDocument addEntry(FlatEntry entry) {
    this.entries.add(entry);
    return this;
  }

  /**
   * Retrieves the name of the form used for this document
   */
  public String getForm() {
    return form;
  }

  /**
   * Retrieves the list of all of the top-level entries under this document
   */
  public List<FlatEntry> getEntries() {
    return entries;
  }

  @Override
  public String toString() {
    // A line length of 0 turns wrapping off.
    return toString(0);
  }

  /**
   * Renders the document to a string, with manually wrapped lines if necessary
   */
  public String toString(int lineLength) {
    StringBuilder result = new StringBuilder();
    int breakpoint, subfieldBreakpoint, spaceBreakpoint;

    result.append(DOCUMENT_BOUNDARY).append(LINE_DELIMITER);
    result.append(FORM_DECLARATION_PREFIX).append(this.getForm()).append(LINE_DELIMITER);

    for (FlatEntry entry : this.getEntries()) {
      String entryValue = entry.toString();
      if (lineLength > 0 && entryValue.length() > lineLength) {
        // Seeds a non-negative value so the loop runs at least once.
        breakpoint = 0;

        while (breakpoint >= 0) {
          // The search starts at lineLength, so a break falls at the first space or '|' at or
          // after that column, and emitted lines can exceed lineLength.
          spaceBreakpoint = entryValue.indexOf(" ", lineLength);
          subfieldBreakpoint = entryValue.indexOf('|', lineLength);

          if (spaceBreakpoint < 0) {
            breakpoint = subfieldBreakpoint;
          } else if (subfieldBreakpoint < 0) {
            breakpoint = spaceBreakpoint;
          } else {
            breakpoint = Integer.min(spaceBreakpoint, subfieldBreakpoint);
          }

          if (breakpoint >= 0) {
            // Example with lineLength 10: ".100.  |aJohn Smith|bAuthor" breaks at the space (index
            // 13), giving ".100.  |aJohn", then "Smith|bAuthor". The parser rejoins the pieces
            // with a single space.
            result.append(entryValue.substring(0, breakpoint).trim() + LINE_DELIMITER);
            // The breakpoint is at least lineLength, so the remainder always shrinks and the loop
            // ends.
            entryValue = entryValue.substring(breakpoint).trim();
          }
        }
      }
      result.append(entryValue + LINE_DELIMITER);
    }

    return result.toString();
  }

  /**
   * Use FlatDocumentParser to create a list of FlatDocument from the provided string.
   * @throws java.text.ParseException 
   */
  public static List<FlatDocument> fromString(String string) throws ParseException {
    try {
      return fromReader(new StringReader(string));
    } catch (IOException e) {      
      // A StringReader over an in-memory string is not expected to raise IOException, so it is
      // rethrown unchecked.
      throw new InternalError(e);
    }
  }

  /**
   * Use FlatDocumentParser to create a list of FlatDocument from the provided reader.
   * @throws java.text.ParseException 
   * @throws java.io.IOException 
   */
  public static List<FlatDocument> fromReader(Reader reader) throws ParseException, IOException {
    FlatDocumentParser parser = new FlatDocumentParser();
    parser.parse(reader);
    return parser.getDocuments();    
  }

}
