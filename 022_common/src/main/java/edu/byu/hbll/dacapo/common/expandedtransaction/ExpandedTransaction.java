package edu.byu.hbll.dacapo.common.expandedtransaction;

import edu.byu.hbll.dacapo.common.item.Item;
import edu.byu.hbll.dacapo.common.transaction.TransactionAction;
import java.time.Instant;
import lombok.Data;

/** A transaction together with the item it is about. */
@Data
public class ExpandedTransaction {
  private String id;
  private TransactionAction action;
  private Instant timestamp;
  private String actorId;
  private String patronId;
  private Item item;
}
