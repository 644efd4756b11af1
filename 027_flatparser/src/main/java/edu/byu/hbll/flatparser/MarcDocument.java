package edu.byu.hbll.flatparser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;
import edu.byu.hbll.misc.Streams;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Object representation of a MARC document. Generic enough to represent data from alternate
 * formats.
 */
@JsonDeserialize(using = MarcDocument.MarcDocumentDeserializer.class)
public class MarcDocument {

  /**
   * Boundary string to indicate two or more records in a single export.
   */
  public static final String DOCUMENT_BOUNDARY = "*** DOCUMENT BOUNDARY ***";
  /**
   * Prefix for annotations in the FLAT file.
   */
  public static final String ANNOTATION_PREFIX = "**";
  /**
   * Prefix for the FORM declaration at the start of a MARC document.
   */
  public static final String FORM_DECLARATION_PREFIX = "FORM=";
  /**
   * Line delimiter (newline) to be used on the current system.
   */
  public static final String LINE_DELIMITER = System.lineSeparator();

  private final String form;
  /**
   * getEntries returns this live list, so callers can add to it directly.
   */
  private final List<MarcEntry> entries = new ArrayList<>();
  private final String annotation;

  /**
   * Constructs a MarcDocument with the specified form type.
   *
   * @param form the form type of the MarcDocument
   */
  public MarcDocument(String form) {
    this.form = form;
    this.annotation = null;
  }

  /**
   * Constructs a MarcDocument with the specified form type and annotation.
   *
   * @param form the form type of the MarcDocument
   * @param annotation the annotation of the MarcDocument
   */
  public MarcDocument(String form, String annotation) {
    this.form = form;
    this.annotation = annotation;
  }

  /**
   * Adds an Entry to the document. If the entry is actually a group representing multiple entries,
   * it is still considered a single entry of this document.
   * 
   * @param entry the new Entry
   * @return the MarcDocument, for method chaining
   */
  public MarcDocument addEntry(MarcEntry entry) {
    entries.add(entry);
    return this;
  }

  /**
   * Gets the form type of this document.
   * 
   * @return the form type of this document
   */
  public String getForm() {
    return form;
  }

  /**
   * Gets the annotation of this document, if it exists.
   * 
   * @return an Optional containing the annotation, or nothing if there is no annotation.
   */
  public Optional<String> getAnnotation() {
    return Optional.ofNullable(annotation);
  }

  /**
   * Gets the list of entries in this document.
   * 
   * @return the list of entries in this document
   */
  public List<MarcEntry> getEntries() {
    return entries;
  }

  @Override
  public String toString() {
    return toString(DocumentRuleset.DEFAULT);
  }

  /**
   * <p>
   * Generates a string from the document, inserting line breaks at appropriate places.
   *
   * @param ruleset
   *          the ruleset to follow, which defines parameters and how to write the document to a
   *          string.
   * @return the string representation of the document using the specified document ruleset
   */
  public String toString(DocumentRuleset ruleset) {
    int lineLength = ruleset.getLineLength();
    return toString(lineLength);
  }

  /**
   * Generates a string from the document, breaking entries longer than the given line length at
   * the next space or subfield delimiter.
   *
   * @param lineLength the line length, or 0 for no line breaking
   * @return the string representation of the document
   */
  public String toString(int lineLength) {
    StringBuilder result = new StringBuilder();
    // The annotation goes before the boundary line. The parser keeps a pending annotation across a
    // boundary, so when annotations are allowed it still attaches to this document's FORM line on
    // reparse.
    getAnnotation().ifPresent((annotation) -> {
      result.append(ANNOTATION_PREFIX).append(annotation).append(LINE_DELIMITER);
    });
    result.append(DOCUMENT_BOUNDARY).append(LINE_DELIMITER);
    result.append(FORM_DECLARATION_PREFIX).append(form).append(LINE_DELIMITER);
    for (MarcEntry entry : getEntries()) {
      // A group yields several lines in one string, and line breaking measures that whole string.
      String entryValue = entry.toString();

      // Breaks at the first space or default pipe delimiter at or after index lineLength, then
      // repeats on the trimmed remainder, so every emitted line except the last is at least
      // lineLength long. With lineLength 10, ".245. 10|aThe quick brown fox" becomes ".245.
      // 10|aThe", "quick brown" and "fox".
      if (lineLength > 0 && entryValue.length() > lineLength) {
        int breakpoint = 0;
        while (breakpoint >= 0) {
          int spaceBreakpoint = entryValue.indexOf(" ", lineLength);
          int subfieldBreakpoint =
                  entryValue.indexOf(DocumentRuleset.DEFAULT.getSubfieldDelimiter(), lineLength);
          if (spaceBreakpoint < 0) {
            breakpoint = subfieldBreakpoint;
          } else if (subfieldBreakpoint < 0) {
            breakpoint = spaceBreakpoint;
          } else {
            breakpoint = Integer.min(spaceBreakpoint, subfieldBreakpoint);
          }
          if (breakpoint >= 0) {
            // Trimming drops the space at a space break, and the parser rejoins such lines with a
            // single space. A delimiter break keeps the delimiter at the start of the next line,
            // which the parser reads as closing the open subfield.
            result.append(entryValue.substring(0, breakpoint).trim() + LINE_DELIMITER);
            entryValue = entryValue.substring(breakpoint).trim();
          }
        }
      }
      result.append(entryValue + LINE_DELIMITER);
    }
    return result.toString();
  }

  /**
   * Generates MarcDocuments from a string, created with the MARC document parser utility class.
   * Uses the default ruleset.
   * 
   * @param string the string to parse
   * @return the generated MarcDocuments
   * @throws ParseException if a line does not look like valid FLAT content
   */
  public static List<MarcDocument> fromString(String string) throws ParseException {
    // The default ruleset neither reads annotations nor skips leading text.
    return FlatDocumentParser.DEFAULT.parse(string);
  }

  /**
   * Generates MarcDocuments from a reader, created with the MARC document parser utility class.
   * Uses the default ruleset.
   *
   * @param reader the reader to parse from
   * @return the generated MarcDocuments
   * @throws ParseException if a line does not look like valid FLAT content
   * @throws IOException if an exception is thrown by the reader
   */
  public static List<MarcDocument> fromReader(Reader reader) throws ParseException, IOException {
    return FlatDocumentParser.DEFAULT.parse(reader);
  }

  /**
   * Deserializer for MARC documents.
   */
  public static class MarcDocumentDeserializer extends JsonDeserializer<MarcDocument> {

    private static final Logger log = LoggerFactory.getLogger(MarcDocumentDeserializer.class);
    private static final UncheckedObjectMapper mapper = ObjectMapperFactory.newUnchecked();

    @Override
    public MarcDocument deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
        throws IOException, JsonProcessingException {
      JsonNode rootNode = jsonParser.readValueAsTree();
      try {
        System.out.println(ObjectMapperFactory.newUnchecked().writerWithDefaultPrettyPrinter().writeValueAsString(rootNode));
      } catch (Exception e) {

      }

      // path never returns null, so a missing "form" reads as empty text.
      String form = rootNode.path("form").asText();
      String annotation =
          rootNode.hasNonNull("annotation") ? rootNode.get("annotation").asText() : null;
      MarcDocument output = new MarcDocument(form, annotation);
      
      // Each element goes through MarcEntry's deserializer, named by its JsonDeserialize
      // annotation, and entries keep their array order.
      List<MarcEntry> entryList = Streams
          .of(rootNode.path("entries"))
          .map((entryNode) -> mapper.treeToValue(entryNode, MarcEntry.class)).collect(Collectors.toList());
      entryList.forEach((e) -> output.addEntry(e));
      
      return output;
    }
  }
}
