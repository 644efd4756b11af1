package edu.byu.hbll.symphonytransactionparser;

/**
 * A collection of Symphony transaction command codes.
 *
 * <p>These constants represent the first four bytes of the transaction string and specifies how the
 * record must be processed.
 */
public abstract class CommandCode {
  /** Command Code to EDIT ITEM RECORD(S). */
  public static final String EDIT_ITEM = "IV";

  /** Command Code to CHARGE ITEM RECORD(S) un-reserved. */
  public static final String CHARGE_ITEM = "CV";

  /** Command Code to CHARGE RESERVE ITEM RECORD(S). */
  public static final String CHARGE_RESERVE_ITEM = "CX";

  /** Command Code to DISCHARGE ITEM(S). */
  public static final String DISCHARGE_ITEM = "EV";

  /** Command Code to RENEW ITEM(S). */
  public static final String RENEW_ITEM = "RV";

  /** Command Code to RENEW RESERVE ITEM RECORD(S). */
  public static final String RENEW_RESERVE_ITEM = "RX";

  /** Command Code to USE ITEM(S). */
  public static final String USE_ITEM = "WV";

  /** Command Code to CREATE HOLD REQUEST(S). */
  public static final String CREATE_HOLD = "JZ";

  /** Command Code to DELETE HOLD REQUEST(S). */
  public static final String REMOVE_HOLD = "FZ";

  /** Command Code to EDIT HOLD REQUEST(S). */
  public static final String EDIT_HOLD = "IZ";

  /** Command Code to FIND HOLD REQUEST(S). */
  public static final String FIND_HOLD = "fZ";

  /** Command Code to EDIT CIRCULATION RECORD(S). */
  public static final String EDIT_CIRC = "IW";

  /** Command Code to CREATE RESERVE ITEM RECORD(S). */
  public static final String CREATE_RESERVE_ITEM = "JX";
}
