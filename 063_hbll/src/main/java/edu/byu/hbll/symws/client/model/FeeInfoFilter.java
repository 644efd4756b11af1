package edu.byu.hbll.symws.client.model;

/** The types of Fees/Payments to filter on. */
public enum FeeInfoFilter {
  /** Do not load payments, and only include unpaid Fees. */
  UNPAID_FEES,

  /** Load all payments, and only include unpaid Fees. */
  UNPAID_FEES_AND_PAYMENTS,

  /** Do not load payments, and only include paid Fees. */
  PAID_FEES,

  /** Load all payments, and only include paid Fees. */
  PAID_FEES_AND_PAYMENTS,

  /** Do not load payments, and include all Fees. */
  ALL_FEES,

  /** Load all payments, and include all Fees. */
  ALL_FEES_AND_PAYMENTS;
}
