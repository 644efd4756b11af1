package edu.byu.hbll.symws.client.model;

import lombok.Data;

/**
 * Patron circulation information.
 *
 * <p>Represents aggregated circulation statistics for a patron including
 * counts of loans, overdues, fines, and credit balance.</p>
 *
 * @see PatronInfo
 */
@Data
public class PatronCirculationInfo {
  /**
   * Counts use Integer rather than int, so a value missing from the response stays null instead of
   * reading as zero; callers must check for null.
   */
  private Integer numberOfCheckouts;
  private Integer numberOfClaimsReturned;
  private Integer numberOfBookings;
  private Integer numberOfRequests;
  private Integer numberOfUnansweredRequests;
  private Integer numberOfHolds;
  private Integer numberOfAvailableHolds;
  private Integer numberOfFees;
  private Integer numberOfFines;
  private Money estimatedFines;
  private Integer estimatedOverdues;
  private Money creditBalance;
  private CheckoutHistoryRule checkoutHistoryRule;
  private Integer numberOfCheckoutsAllowed;
  private Boolean numberOfCheckoutsAllowedUnlimited;
}
