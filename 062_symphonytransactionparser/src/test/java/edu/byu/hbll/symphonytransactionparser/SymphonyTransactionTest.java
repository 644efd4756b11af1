/*
 * Parses a transaction log line into its command, timestamp and data fields, and checks that
 * malformed lines are refused.
 */
package edu.byu.hbll.symphonytransactionparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Instant;
import java.time.ZoneOffset;
import org.junit.jupiter.api.Test;

class SymphonyTransactionTest {

  @Test
  void parsesCommandTimestampAndData() {
    SymphonyTransaction t =
        SymphonyTransaction.parse("E202301021530450001R ^S01CVFFADMIN^NQ31234^UO^", ZoneOffset.UTC);
    assertEquals(CommandCode.CHARGE_ITEM, t.getCommand());
    assertEquals(Instant.parse("2023-01-02T15:30:45Z"), t.getTimestamp());
    assertEquals("ADMIN", t.getDatafield("FF"));
    assertEquals("31234", t.getDatafield("NQ"));
    assertNull(t.getDatafield("UO"));
  }

  @Test
  void refusesMalformedLines() {
    assertThrows(IllegalArgumentException.class, () -> SymphonyTransaction.parse(""));
    assertThrows(IllegalArgumentException.class, () -> SymphonyTransaction.parse("E2023^S01CV"));
    assertThrows(IllegalArgumentException.class, () -> SymphonyTransaction.parse("E20230102153045^S0"));
  }
}
