/*
 * Parses flat MARC-style text into MarcDocument objects with FlatDocumentParser and reads the same
 * model from JSON. The tests pin down how a ruleset skips leading text, keeps a ** annotation,
 * joins wrapped lines, leaves literal entries unsplit and nests ITEM blocks, plus the default
 * indicators used when JSON omits them.
 */
package edu.byu.hbll.flatparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.byu.hbll.json.ObjectMapperFactory;
import java.text.ParseException;
import java.util.List;
import org.junit.jupiter.api.Test;

class FlatDocumentParserTest {

  @Test
  void parsesEntriesSubfieldsAndLiteralsWithARuleset() throws Exception {
    // ignoreLeadingText lets "leading noise" before the boundary pass, and literalEntries("500")
    // keeps that tag's bars as text instead of subfield breaks.
    DocumentRuleset ruleset = new DocumentRuleset.Builder().allowAnnotations(true)
        .ignoreLeadingText(true).literalEntries("500").build();
    String flat = String.join("\n",
        "leading noise",
        "**annotated",
        "*** DOCUMENT BOUNDARY ***",
        "FORM=MARC",
        ".245. 10|aA long",
        "title|cAuthor",
        ".500.   |aNote|with bar",
        ".ITEM_BEGIN.",
        ".999. |a1",
        ".ITEM_END.");
    List<MarcDocument> docs = new FlatDocumentParser(ruleset).parse(flat);
    assertEquals(1, docs.size());
    MarcDocument doc = docs.get(0);
    assertEquals("annotated", doc.getAnnotation().get());
    MarcEntry title = doc.getEntries().get(0);
    assertEquals('1', title.getIndicator1());
    // The 245 value wraps across lines and is rejoined with a single space, "A long" plus "title".
    assertEquals("A long title", title.getSubfields().get(0).getValue());
    assertEquals("Author", title.getSubfields().get(1).getValue());
    assertEquals("Note|with bar", doc.getEntries().get(1).getSubfields().get(0).getValue());
    // The 999 entry sits between ITEM_BEGIN and ITEM_END, so it becomes a child of the third entry
    // rather than a top-level entry.
    assertEquals("999", doc.getEntries().get(2).getChildren().get(0).getTag());

    // Text after FORM= with no dotted tag must be rejected with ParseException.
    assertThrows(ParseException.class, () -> FlatDocument.fromString("FORM=X\nno entry"));
  }

  @Test
  void subfieldsMayStartOnTheNextLineAndKeepATextNull() throws Exception {
    List<MarcDocument> docs = new FlatDocumentParser(new DocumentRuleset.Builder().build())
        .parse("FORM=MARC\n.245. 10|\nanull|cDune");
    List<MarcSubfield> subfields = docs.get(0).getEntries().get(0).getSubfields();
    // The lone bar ending the first line starts a subfield whose code "a" and value are on the
    // next line, and the word null stays the string "null".
    assertEquals("null", subfields.get(0).getValue());
    assertEquals("Dune", subfields.get(1).getValue());
  }

  @Test
  void readsDocumentsFromJson() {
    String json = "{\"form\":\"MARC\",\"entries\":[{\"tag\":\"245\",\"indicator1\":\"1\","
        + "\"subfields\":[{\"code\":\"a\",\"value\":\"Dune\"}],"
        + "\"children\":[{\"tag\":\"001\",\"subfields\":[]}]}]}";
    MarcDocument doc = ObjectMapperFactory.newUnchecked().readValue(json, MarcDocument.class);
    MarcEntry entry = doc.getEntries().get(0);
    assertEquals("MARC", doc.getForm());
    assertEquals('1', entry.getIndicator1());
    // indicator2 is absent from the JSON and comes back as a space.
    assertEquals(' ', entry.getIndicator2());
    assertEquals("Dune", entry.getSubfields().get(0).getValue());
    assertEquals("001", entry.getChildren().get(0).getTag());
  }
}
