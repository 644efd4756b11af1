/*
 * Wraps a list of transaction representations with a links element for the API's XML output; links
 * starts as an empty LinksRepresentation and the list is kept as given.
 */
package edu.byu.hbll.dacapo.common.transaction;

import edu.byu.hbll.dacapo.common.misc.LinksRepresentation;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import lombok.Getter;

/** Represents a list XML transactions in API. */
public class TransactionsRepresentation {

  @Getter
  @XmlElement(nillable = true)
  private List<TransactionRepresentation> transactions;

  @Getter
  @XmlElement(nillable = true)
  private LinksRepresentation links = new LinksRepresentation();

  /**
   * Needed for XML unmarshalling.
   */
  private TransactionsRepresentation() {}

  public TransactionsRepresentation(List<TransactionRepresentation> transactions) {
    this.transactions = transactions;
  }
}
