/*
 * Parses holdings statements into spans and checks the text each renders: volume and issue ranges,
 * separate lists, dates with months and seasons, and shortened range ends. It also checks that a
 * malformed statement is kept as a span carrying the raw text as its message.
 */
package edu.byu.hbll.marcholdings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class HoldingsTest {

  @Test
  void parsesVolumesIssuesDatesSeasonsAndSpans() {
    // Issue ranges in parentheses apply to the volume before them, giving two spans within volume
    // 12.
    assertEquals("Volume 1 - Volume 5, Volume 7 - Volume 9, Volume 12 Issue 1 - Volume 12 Issue 3, "
        + "Volume 12 Issue 5 - Volume 12 Issue 6, (2003)",
        Holdings.parse("v.1-5,7-9,12(1-3,5-6),2003:2005").toString());
    assertEquals("Volume 5 Issue 1 - Volume 5 Issue 3", Holdings.parse("v.5:no.1-3").toString());
    // The short end 95 is completed from the start year, giving 1995.
    assertEquals("Volume 1 (1990) - Volume 3 (1995)", Holdings.parse("v.1-3 1990-95").toString());
    assertEquals("(1999 Summer) - (2001 Fall)", Holdings.parse("1999 summer-2001 Fall").toString());
    assertEquals("(2001 Jan 1) - (2001 Jan 15)", Holdings.parse("2001:January:1-15").toString());
    assertEquals("Volume 1 Issue 2 - Volume 4 Issue 6", Holdings.parse("v.1(2)-v.4(6)").toString());
    // The end 8 is shorter than the start 21 and takes its leading digits, giving 28.
    assertEquals("Volume 21 - Volume 28", Holdings.parse("v.21-8").toString());
  }

  @Test
  void malformedStatementIsKeptAsItsMessage() {
    // add returns the Holdings itself, so statements chain; each statement gives a span, good or
    // not.
    Holdings holdings = new Holdings().add("v.2").add("v.1(((");
    assertEquals(2, holdings.getSpans().size());
    assertNull(holdings.getSpans().get(0).getMessage());
    assertEquals("v.1(((", holdings.getSpans().get(1).getMessage());
  }
}
