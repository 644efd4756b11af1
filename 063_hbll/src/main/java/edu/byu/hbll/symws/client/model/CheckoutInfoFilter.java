package edu.byu.hbll.symws.client.model;

/**
 * The following filters can be used to limit the checked out items in the Web Service response.
 *
 * <p>ALL -- all items are returned.
 *
 * <p>ALLEXCEPTLOST -- all items except lost items are returned.
 *
 * <p>ALLEXCEPTCLAIMEDRETURN -- all items except items marked claimed returned are returned.
 *
 * <p>CLAIMEDRETURNED -- all items marked claimed returned are returned.
 *
 * <p>LOST -- all lost items are returned.
 *
 * <p>OVERDUE -- all overdue items are returned.
 *
 * <p>RENEWED -- all renewed items are returned.
 *
 * <p>RECALLED -- all recalled items are returned.
 */
public enum CheckoutInfoFilter {
  /**
   * Each constant is described in the type comment above, so add or rename entries there whenever
   * a constant here changes.
   */
  ALL,
  ALLEXCEPTLOST,
  ALLEXCEPTCLAIMEDRETURN,
  CLAIMEDRETURNED,
  LOST,
  OVERDUE,
  RENEWED,
  RECALLED;
}
