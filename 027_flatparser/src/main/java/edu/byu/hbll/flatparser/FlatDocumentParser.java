package edu.byu.hbll.flatparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Utility class for generating a FLAT document from a string.
 *
 *
 */
public class FlatDocumentParser {

  /**
   * Default parser, with default DocumentRuleset.
   */
  public static final FlatDocumentParser DEFAULT = new FlatDocumentParser();
  /**
   * Pattern used to parse the tag, indicator, and associated data from a FLAT entry declaration.
   */
  public static final Pattern ENTRY_DECLARATION_PATTERN =
          Pattern.compile("\\.([^.]+?)\\.(?:$|( .?.?)\\|)");
  /**
   * Buffer size for buffered reader marking, should be large enough to hold an annotation line.
   */
  public static final int BUFFER_SIZE = 4096;

  private DocumentRuleset ruleset;

  /**
   * Constructs a FlatDocumentParser that uses the default DocumentRuleset from
   * DocumentRuleset.DEFAULT.
   */
  public FlatDocumentParser() {
    this(DocumentRuleset.DEFAULT);
  }

  /**
   * Constructs a FlatDocumentParser that uses the specified DocumentRuleset rules.
   * 
   * @param ruleset the document rules to use during the constructred parser's lifetime
   */
  public FlatDocumentParser(DocumentRuleset ruleset) {
    this.ruleset = ruleset;
  }

  /**
   * Generates a list of FlatDocuments from a FLAT document string.
   * 
   * @param string the document string to parse.
   * @return the list of parsed FlatDocuments.
   * @throws ParseException if a line does not look like valid FLAT content.
   */
  public List<MarcDocument> parse(String string) throws ParseException {
    try {
      return parse(new StringReader(string));
    } catch (IOException e) {
      /* shouldn't happen, IOException is thrown only for the reader. */
      throw new InternalError(e);
    }
  }

  /**
   * Generates a list of FlatDocuments from a FLAT document read with the reader.
   * 
   * @param reader the reader that should be read from
   * @return the list of parsed FlatDocuments.
   * @throws IOException if the reader throws an exception when reading.
   * @throws ParseException if a line does not look like valid FLAT content.
   */
  public List<MarcDocument> parse(Reader reader) throws IOException, ParseException {
    ParsedDocumentBuilder builder = new ParsedDocumentBuilder();
    builder.ruleset = ruleset;
    builder.parse(reader);
    return builder.getDocuments();
  }

  /**
   * Gets the DocumentRuleset used by the parser.
   * 
   * @return the DocumentRuleset used by the parser
   */
  DocumentRuleset getRuleset() {
    return ruleset;
  }

  private static class ParsedDocumentBuilder {

    private DocumentRuleset ruleset = DocumentRuleset.DEFAULT;
    private List<MarcDocument> documents = new ArrayList<>();

    private MarcDocument currentDocument;
    private String currentAnnotation;
    private MarcEntry currentGroup;
    private MarcEntry currentEntry;
    private MarcSubfield currentSubfield;

    private void parse(Reader reader) throws IOException, ParseException {
      BufferedReader bufferedReader = null;

      // An existing BufferedReader is used directly, so mark and reset act on the caller's reader.
      if (reader instanceof BufferedReader) {
        bufferedReader = (BufferedReader) reader;
      } else {
        bufferedReader = new BufferedReader(reader);
      }

      // Must run before the loop, since it consumes the skipped lines from the same reader.
      if (ruleset.isLeadingTextIgnored()) {
        advanceBeyondLeadingText(bufferedReader);
      }

      int lineNumber = 0;
      while (true) {
        String line = bufferedReader.readLine();
        // Counts from 1, starting at the first line after any skipped leading text; this is the
        // offset reported in ParseException.
        lineNumber += 1;

        if (line == null) {
          break; // no more content to process
        }

        line = line.trim();
        // Must be tested before the annotation branch, because the boundary text itself starts
        // with the annotation prefix. Closes any open entry, group and document; a boundary with
        // nothing open does nothing.
        if (line.equals(MarcDocument.DOCUMENT_BOUNDARY)) {
          finalizeCurrentDocument();
        } else if (line.startsWith(MarcDocument.ANNOTATION_PREFIX)
                && ruleset.areAnnotationsAllowed()) {
          // Held until the next FORM line, even across a boundary line; a later annotation
          // replaces it. When annotations are not allowed, such lines fall through to entry
          // parsing.
          currentAnnotation = line.substring(MarcDocument.ANNOTATION_PREFIX.length());
        } else if (currentDocument == null && line.startsWith(MarcDocument.FORM_DECLARATION_PREFIX)) {
          currentDocument = new MarcDocument(
                  line.substring(MarcDocument.FORM_DECLARATION_PREFIX.length()), currentAnnotation);
          currentAnnotation = null; // consume the annotation
        } else {
          Matcher matcher = ENTRY_DECLARATION_PATTERN.matcher(line);
          if (matcher.lookingAt()) { /* check for entry/group declaration */
            if (currentEntry != null) {
              finalizeCurrentEntry();
            }

            String entryId = matcher.group(1);
            String indicatorWrapper = matcher.group(2);
            // No indicator part means a group marker: ".650_BEGIN." opens group "650" and
            // ".650_END." closes it. Groups cannot nest, so a second BEGIN, or an END with no
            // group open, throws.
            if (indicatorWrapper == null || indicatorWrapper.isEmpty()) {
              if (entryId.endsWith(MarcEntry.GROUP_BEGIN_SUFFIX) && currentGroup == null) {
                String id = entryId.substring(0,
                        entryId.length() - MarcEntry.GROUP_BEGIN_SUFFIX.length());
                currentGroup = new MarcEntry(id);
              } else if (entryId.endsWith(MarcEntry.GROUP_END_SUFFIX) && currentGroup != null) {
                finalizeCurrentGroup();
              } else {
                throw new ParseException(
                        "Does not look like FLAT group entry declaration or conflicts with existing group",
                        lineNumber);
              }
            } else {
              // Group 2 holds the space after the tag plus up to two indicator chars. ".245.
              // 10|aTitle" gives '1' and '0'; ".245. |aTitle" gives two spaces.
              char indicator1 = indicatorWrapper.length() >= 2 ? indicatorWrapper.charAt(1) : ' ';
              char indicator2 = indicatorWrapper.length() >= 3 ? indicatorWrapper.charAt(2) : ' ';
              currentEntry = new MarcEntry(entryId, indicator1, indicator2);

              // Strips the declaration and its first delimiter, so ".245. 10|aTitle|cX" leaves
              // "aTitle|cX", which starts with a subfield code.
              line = matcher.replaceFirst(""); // remove the entry declaration
              // Literal entries keep the rest of the line as one subfield, with its first char as
              // the code, and are not split at delimiters.
              if (ruleset.getLiteralEntries().contains(entryId)) {
                parseAsLiteralData(line);
              } else {
                parseAsSubfields(line);
              }
            }
          } else if (currentEntry != null) {
            parseAsSubfields(line); /* try to parse subfields */
          } else {
            throw new ParseException("Does not look like FLAT entry declaration", lineNumber);
          }
        }
      }

      finalizeCurrentDocument(); /* finalize processing current entry and document before ending */
    }

    private void parseAsSubfields(String string) {
      // Quoted so the delimiter matches literally. String.split drops trailing empty pieces but
      // keeps a leading one, so a line starting with the delimiter just closes the open subfield.
      String[] rawSubfields = string.split(Pattern.quote(ruleset.getSubfieldDelimiter()));
      for (int i = 0; i < rawSubfields.length; i++) {
        String rawSubfield = rawSubfields[i];
        // A subfield left open by the previous line absorbs the first piece, joined with a space:
        // "|aThe long" followed by "title|cX" gives a = "The long title" and c = "X".
        if (currentSubfield != null) {
          if (rawSubfield == null || rawSubfield.isEmpty()) {
            // this subfield remains the same
          } else {
            currentSubfield =
                    new MarcSubfield(currentSubfield.getCode(),
                            currentSubfield.getValue() + " " + rawSubfield);
          }
        } else if (!rawSubfield.isEmpty()) {
          char code = rawSubfield.charAt(0);
          String value = rawSubfield.substring(1, rawSubfield.length());
          currentSubfield = new MarcSubfield(code, value);
        }
        // The last piece stays open because the next line may continue it; the next declaration or
        // boundary closes it.
        if (i + 1 < rawSubfields.length) { // break if not final subfield
          finalizeCurrentSubfield();
        }
      }
    }

    private void parseAsLiteralData(String string) {
      if (currentSubfield != null) {
        if (string == null || string.isEmpty()) {
          // this subfield remains the same
        } else {
          currentSubfield =
                  new MarcSubfield(currentSubfield.getCode(), currentSubfield.getValue() + " "
                          + string);
        }
      } else {
        char code = string.charAt(0);
        String value = string.substring(1, string.length());
        currentSubfield = new MarcSubfield(code, value);
      }
    }

    private void finalizeCurrentSubfield() {
      if (currentSubfield != null) {
        if (currentEntry == null) {
          throw new IllegalStateException("There is no entry to attach this subfield to");
        }
        currentEntry.addSubfield(currentSubfield);
        currentSubfield = null;
      }
    }

    private void finalizeCurrentEntry() {
      finalizeCurrentSubfield();
      if (currentEntry != null) {
        // The entry goes to the open group if there is one, otherwise to the document. With
        // neither, an unchecked IllegalStateException escapes instead of a ParseException.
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

    private void finalizeCurrentGroup() {
      finalizeCurrentEntry();
      if (currentGroup != null) {
        if (currentDocument == null) {
          throw new IllegalStateException("There is no document to attach this entry to");
        }
        currentDocument.addEntry(currentGroup);
        currentGroup = null;
      }
    }

    private void finalizeCurrentDocument() {
      finalizeCurrentEntry();
      // An unclosed group is still added to the document here.
      finalizeCurrentGroup();
      if (currentDocument != null) {
        documents.add(currentDocument);
        currentDocument = null;
      }
    }

    private List<MarcDocument> getDocuments() {
      return documents;
    }

    private void advanceBeyondLeadingText(BufferedReader reader) throws IOException {
      String line;
      do {
        // Marking before every read lets reset return to the start of the first annotation or
        // boundary line, which the main loop then reads. A line longer than BUFFER_SIZE makes
        // reset throw IOException. If no such line exists, everything is consumed and no documents
        // result.
        reader.mark(BUFFER_SIZE);
        line = reader.readLine();
      } while (line != null
              && !line.startsWith(MarcDocument.ANNOTATION_PREFIX)
              && !line.startsWith(MarcDocument.DOCUMENT_BOUNDARY));
      reader.reset();
    }
  }

}
