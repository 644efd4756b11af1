/*
 * Checks that the non-strict parser recognizes LC and Dewey call numbers, builds sort keys that
 * order numerically and keeps unrecognized text, while the LC and Dewey constructors reject text
 * of the other scheme.
 */
package edu.byu.hbll.callnumber;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

class CallNumberParserTest {

  private static final CallNumberParser PARSER = CallNumberParser.SYMPHONY_NONSTRICT;

  @Test
  void parsesLcAndDeweyAndSortsNumerically() {
    CallNumber lc = PARSER.parse("qa76.73j38 2003");
    assertTrue(lc instanceof LCCallNumber);
    assertEquals("qa 76.73 .j38 2003", lc.toString().toLowerCase());
    // Class letters are lowercased and the subject number padded to six integer digits, 76.73
    // giving 000076.73; the year is padded to six digits too.
    assertEquals("qa000076.73 j38/ 002003", lc.sortKey());
    assertEquals(PARSER.parse("QA76.73 .J38 2003"), lc);

    CallNumber dewey = PARSER.parse("610.9 B23");
    assertTrue(dewey instanceof DeweyCallNumber);
    assertEquals("610.9 B23", dewey.toString());
    assertEquals("005.133 B23", PARSER.parse("005.133 B23").toString());

    List<String> sorted = Stream.of("QA76.8 .A1", "QA9 .B2", "QA76.73 .J38", "QA76 .Z9")
        .map(PARSER::parse).sorted().map(CallNumber::toString).collect(Collectors.toList());
    // Padding makes 9 sort before 76 as text, and 76.73 before 76.8 follows digit by digit.
    assertEquals(List.of("QA 9 .B2", "QA 76 .Z9", "QA 76.73 .J38", "QA 76.8 .A1"), sorted);
  }

  @Test
  void nonStrictParseKeepsOtherTextAndStrictClassesRefuseIt() {
    // Leading and trailing spaces are dropped from both forms; only the sort key is lowercased.
    CallNumber other = PARSER.parse("  XX(123456.1) ");
    assertEquals("xx(123456.1)", other.sortKey());
    assertEquals("XX(123456.1)", other.toString());
    assertNull(PARSER.parse(null));
    assertThrows(IllegalArgumentException.class, () -> new LCCallNumber("123 abc"));
    assertThrows(IllegalArgumentException.class, () -> new DeweyCallNumber("QA76"));
  }
}
