/*
 * Carries a transaction for XML in the API, built from an ExpandedTransaction and turned back into
 * one with toModel. The embedded item goes through ItemRepresentation in both directions, while
 * the other fields are copied as they are. Every element is nillable, so null values are written
 * as nil elements instead of being left out, and the timestamp is written through InstantAdapter.
 */
package edu.byu.hbll.dacapo.common.transaction;

import edu.byu.hbll.dacapo.common.adapter.InstantAdapter;
import edu.byu.hbll.dacapo.common.expandedtransaction.ExpandedTransaction;
import edu.byu.hbll.dacapo.common.item.ItemRepresentation;

import java.time.Instant;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import lombok.Getter;

/** Represents a XML transaction in API. */
public class TransactionRepresentation {

  @Getter
  @XmlElement(nillable = true)
  private String id;

  @Getter
  @XmlElement(nillable = true)
  private TransactionAction action;

  @Getter
  @XmlElement(nillable = true)
  @XmlJavaTypeAdapter(InstantAdapter.class)
  private Instant timestamp;

  @Getter
  @XmlElement(nillable = true)
  private ItemRepresentation item;

  @Getter
  @XmlElement(nillable = true)
  private String actorId;

  @Getter
  @XmlElement(nillable = true)
  private String patronId;

  /**
   * No-argument constructor for XML unmarshalling; all fields stay null until filled from the
   * document.
   */
  private TransactionRepresentation() {}

  /**
   * Create XML transaction from expanded model object.
   *
   * @param transaction original model object
   */
  public TransactionRepresentation(ExpandedTransaction transaction) {
    this.id = transaction.getId();
    this.action = transaction.getAction();
    this.timestamp = transaction.getTimestamp();
    this.item = new ItemRepresentation(transaction.getItem());
    this.actorId = transaction.getActorId();
    this.patronId = transaction.getPatronId();
  }

  /**
   * Convert representation back to model object.
   *
   * @return expanded transaction object
   */
  public ExpandedTransaction toModel() {
    ExpandedTransaction model = new ExpandedTransaction();
    model.setAction(action);
    model.setActorId(actorId);
    model.setId(id);
    // Item must be non-null here, since toModel is called on it.
    model.setItem(item.toModel());
    model.setPatronId(patronId);
    model.setTimestamp(timestamp);
    return model;
  }
}
