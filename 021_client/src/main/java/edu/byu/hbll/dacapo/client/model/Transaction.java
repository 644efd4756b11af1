package edu.byu.hbll.dacapo.client.model;

import java.time.Instant;
import lombok.Data;

/** A circulation transaction and the item it is about. */
@Data
public class Transaction {
  private String id;
  private Action action;
  private Instant timestamp;
  private Item item;
  private String actorId;
  private String patronId;
}
