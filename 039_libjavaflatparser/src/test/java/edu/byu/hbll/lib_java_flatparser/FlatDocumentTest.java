/*
 * Parses a flat text export into FlatDocument objects and checks the form, the tag and indicators
 * of an entry, subfields continued over a line break, and an item group held as one entry with
 * children.
 */
package edu.byu.hbll.lib_java_flatparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.util.List;
import org.junit.jupiter.api.Test;

class FlatDocumentTest {

  @Test
  void parsesEntriesGroupsAndContinuedSubfields() throws Exception {
    // The two boundary lines split the text into two documents, and the line "title|bsub" carries
    // on the 245 entry from the line before it.
    String flat = String.join("\n",
        "*** DOCUMENT BOUNDARY ***",
        "FORM=MARC",
        ".245. 10|aA long",
        "title|bsub",
        ".ITEM_BEGIN.",
        ".999. |aitem",
        ".ITEM_END.",
        "*** DOCUMENT BOUNDARY ***",
        "FORM=USER",
        ".001. |a2");
    List<FlatDocument> docs = FlatDocument.fromString(flat);
    assertEquals(2, docs.size());
    FlatDocument doc = docs.get(0);
    assertEquals("MARC", doc.getForm());
    FlatEntry title = doc.getEntries().get(0);
    assertEquals("245", title.getTag());
    // The two characters after the tag, "10", become the first and second indicators.
    assertEquals('1', title.getIndicator1());
    assertEquals('0', title.getIndicator2());
    // "A long" and "title" on separate lines are joined with a space into a single subfield a.
    assertEquals("A long title", title.getSubfields().get(0).getValue());
    assertEquals('b', title.getSubfields().get(1).getCode());
    // The lines from ITEM_BEGIN to ITEM_END become one entry tagged ITEM, and the 999 line inside
    // becomes its child.
    FlatEntry group = doc.getEntries().get(1);
    assertEquals("ITEM", group.getTag());
    assertEquals("item", group.getChildren().get(0).getSubfields().get(0).getValue());
  }

  @Test
  void refusesNestedGroup() {
    // A second _BEGIN before the first group's _END is rejected with a ParseException.
    assertThrows(ParseException.class,
        () -> FlatDocument.fromString("FORM=X\n.A_BEGIN.\n.B_BEGIN.\n"));
  }
}
