/*
 * Checks the record models on small JSON documents: how green records merge, remove and limit
 * their holdings, how they shrink to short records, and how an orange record is flattened and
 * hashed. The green helper turns every single quote into a double quote before parsing, so its
 * JSON texts can hold no quote of their own.
 */
package edu.byu.hbll.borg.record;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import edu.byu.hbll.borg.record.green.GreenRecord;
import edu.byu.hbll.borg.record.green.Holding;
import edu.byu.hbll.borg.record.green.ShortRecord;
import edu.byu.hbll.borg.record.orange.OrangeRecord;
import edu.byu.hbll.borg.util.JsonUtils;
import java.util.List;
import org.junit.jupiter.api.Test;

class RecordsTest {

  private static GreenRecord green(String json) {
    return new GreenRecord(JsonUtils.parse(json.replace('\'', '"')));
  }

  private static List<String> holdingIds(GreenRecord record) {
    return record.getHoldings().stream().map(Holding::getHoldingId).toList();
  }

  @Test
  void mergedHoldingsOfOtherRecordsComeOnlineFirstAndAreTallied() {
    GreenRecord record = green("{'recordId':'a','holdings':[{'recordId':'a','holdingId':'a1',"
        + "'collection':'main','locations':[{'status':'available','copies':2}]}]}");
    GreenRecord other = green("{'recordId':'b','holdings':[{'recordId':'b','holdingId':'b1',"
        + "'collection':'web','locations':[{'status':'online'}]},{'recordId':'c','holdingId':'c1'}]}");
    // Merges the record with itself and b: b's online holding is expected before a's available
    // one, c1 of record c is not kept, and the tallies are 3 copies with 2 of them available.
    record.mergeHoldings(List.of(record, other));
    assertEquals(List.of("b1", "a1"), holdingIds(record));
    assertEquals(3, record.doc().path("copies").asInt());
    assertEquals(2, record.doc().path("copiesByStatus").path("available").asInt());
  }

  @Test
  void aRecordKeepsItsInstitutionAndRemovesEveryHoldingOfAnId() {
    assertEquals("byu", new GreenRecord("byu", "a").getInstitution());
    // Both holdings with id h1 go, not just the first.
    GreenRecord record = green("{'holdings':[{'holdingId':'h1'},{'holdingId':'h1'},{'holdingId':'h2'}]}");
    record.removeHolding("h1");
    assertEquals(List.of("h2"), holdingIds(record));
  }

  @Test
  void limitingHoldingsKeepsTheActiveOne() {
    GreenRecord record = green("{'holdings':[{'holdingId':'h0'},{'holdingId':'h1'},"
        + "{'holdingId':'h2','active':true},{'holdingId':'h3'}]}");
    // With a limit of 2, the active h2 is kept in place of h1, although h1 comes earlier.
    record.limitHoldings(2);
    assertEquals(List.of("h0", "h2"), holdingIds(record));
  }

  @Test
  void aShortRecordCarriesTheFirstCreatorAndOnlyFilledFields() {
    // Only the first of the two creators is carried, and the empty subtitle is left out of the
    // short record.
    ShortRecord record = green("{'recordId':'a','title':'Dune','subtitle':'',"
        + "'creators':[{'value':'Herbert'},{'value':'Other'}]}").toShortRecord();
    assertEquals("Herbert", record.text("creator"));
    assertFalse(record.doc().has("subtitle"));
  }

  @Test
  void aFlatOrangeRecordGathersItsHoldingsFieldsAndTheMd5FollowsTheContent() {
    OrangeRecord orange = new OrangeRecord(JsonUtils.parse(
        "{\"title\":\"A\",\"holdings\":[{\"call\":\"X\"},{\"call\":\"Y\",\"title\":\"B\"}]}"));
    // Flattening gathers each field of the holdings into arrays after the record's own value, so
    // title becomes A then B, and the holdings key is gone.
    OrangeRecord flat = orange.flatten();
    assertEquals("{\"title\":[\"A\",\"B\"],\"call\":[\"X\",\"Y\"]}", flat.doc().toString());
    // A deep copy gives the same md5, and changing its title changes it.
    OrangeRecord same = new OrangeRecord(flat.doc().deepCopy());
    assertEquals(flat.md5(), same.md5());
    same.doc().put("title", "C");
    assertNotEquals(flat.md5(), same.md5());
    // The asserted form has &amp; turned into & and the ctx_tim parameter removed.
    assertEquals("a=1&b=2", OrangeRecord.prepareForMd5("a=1&amp;ctx_tim=2020&b=2"));
  }
}
