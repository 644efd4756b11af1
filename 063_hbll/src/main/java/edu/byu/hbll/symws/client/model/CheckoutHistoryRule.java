package edu.byu.hbll.symws.client.model;

/** The history rule code. */
public enum CheckoutHistoryRule {

  /** No check out history is kept. */
  NOHISTORY,

  /** A user's check out history is kept according to the user's circulation rule. */
  CIRCRULE,

  /** All check out histories are kept. */
  ALLCHARGES;
}
