package edu.byu.hbll.symphonytransactionparser;

/**
 * A collection of Symphony transaction data field codes.
 *
 * <p>Each data field of a transaction string begins with one of these two-character codes,
 * followed by the field's value.
 */
public abstract class DataCode {
  /** FIELD: FUND TOTAL ALLOCATION */
  public static final String FUND_ALLOCATION = "AA";

  /** FIELD: TOTAL ENCUMBRANCE */
  public static final String FUND_ENCUMBRANCE = "AB";

  /** FIELD: ID OF FUND */
  public static final String FUND_ID = "AC";

  /** FIELD: FUND TOTAL NUMBER PAID TO DATE TOTAL PAID TODATE */
  public static final String FUND_NUMBER_PAID = "AD";

  /** FIELD: FUND TOTAL PAID */
  public static final String FUND_PAID = "AE";

  /** FIELD: FUND TOTAL ORDERED */
  public static final String FUND_TOTAL_ORDERED = "AF";

  /** FIELD: FUND TOTAL NUMBER OUTSTANDING ORDER */
  public static final String FUND_NUMBER_OUTSTANDING = "AG";

  /** FIELD: ACQUISITIONS CURRENT FISCAL CYCLE */
  public static final String ACQUISITIONS_FISCAL_CYCLE = "AH";

  /** FIELD: FUND LEVEL 2 */
  public static final String FUND_LEVEL_2 = "AI";

  /** FIELD: FUND LEVEL 1 */
  public static final String FUND_LEVEL_1 = "AJ";

  /** FIELD: FUND LEVEL 3 */
  public static final String FUND_LEVEL_3 = "AK";

  /** FIELD: FUND LEVEL 4 */
  public static final String FUND_LEVEL_4 = "AL";

  /** FIELD: FUND NAME OF FUND BEING EDITED */
  public static final String FUND_NAME = "AM";

  /** FIELD: ENTER THE NEW FUND ID */
  public static final String NEW_FUND_ID = "AO";

  /** FIELD: TOTAL FREE BALANCE */
  public static final String FUND_FREE_BALANCE = "AQ";

  /** FIELD: TOTAL AMOUNT INVOICED */
  public static final String FUND_AMOUNT_INVOICED = "AR";

  /** FIELD: ENTER THE NEW ACQUISITIONS FISCAL CYCLE */
  public static final String ACQUISITIONS_NEW_FISCAL_CYCLE = "AS";

  /** FIELD: VENDORS STATISTICS PAID AVERAGE PRICE */
  public static final String FUND_VENDOR_PAID_AVERAGE_PRICE = "AT";

  /**
   * FIELD: FUND ENCUMBRANCE/TOTAL ALLOCATION ENTER THE OVER ENCUMBRANCE PERCENTAGE X 100
   */
  public static final String FUND_OVER_ENCUMBRANCE_PERCENTAGE = "AU";

  /**
   * FIELD: DISPLAY FUND IN COMBINED FUND STATUS OF Y (yes) or N (no)
   */
  public static final String DISPLAY_FUND_FLAG = "AV";

  /** FIELD: TOTAL COPIES INVOICED */
  public static final String FUND_COPIES_INVOICED = "AW";

  /** FIELD: FUND FREE BALANCE/TOTAL ALLOCATION */
  public static final String FUND_FREE_BALANCE_PERCENTAGE = "AY";

  /** FIELD: FUND CASH BALANCE /TOTAL ALLOCATION */
  public static final String FUND_CASH_BALANCE_PERCENTAGE = "AZ";

  /** FIELD: NON KOHA ACCOUNT NUMBER */
  public static final String FUND_ACCOUNT_NUMBER = "Ad";

  /** FIELD: VENDOR ADDING NEW CYCLE FLAG */
  public static final String FUND_VENDOR_ADDING_NEW_CYCLE_FLAG = "Ae";

  /** FIELD: FUND BLOCK OVER ENCUMBRANCE */
  public static final String FUND_BLOCK_OVER_ENCUMBRANCE_FLAG = "Af";

  /** FIELD: ALLOW ORDERS WITH FUND FUND ORDERING ACTIVATE FLAG */
  public static final String FUND_ORDERING_ACTIVATE_FLAG = "Ag";

  /** FIELD: ALLOW PAYING WITH FUND PAYING ACTIVATE FLAT */
  public static final String FUND_PAYING_ACTIVATE_FLAT = "Ah";

  /** FIELD: NUMBER OF FUNDS IN A GROUP */
  public static final String NUMBER_OF_FUNDS_IN_A_GROUP = "Ai";

  /** FIELD: VENDORS STATISTICS ORDERED AVERAGE PRICE */
  public static final String FUND_VENDOR_ORDERED_AVERAGE_PRICE = "Aj";

  /** FIELD: VENDORS STATISTICS PAID AVERAGE DISCOUNT */
  public static final String FUND_VENDOR_AVERAGE_DISCOUNT = "Ak";

  /** FIELD: FUND VENDOR NUMBER OF CYCLES */
  public static final String FUND_VENDOR_NUMBER_OF_CYCLES = "Al";

  /** FIELD: FUND NUMBER OF FUNDS WITH NO LIMIT */
  public static final String NUMBER_OF_FUNDS_WITH_NOLIMIT = "Am";

  /** FIELD: NEW DUE DATE & TIME */
  public static final String NEW_DUE_DATE = "CF";

  /** FIELD: STATION LOGIN LIBRARY */
  public static final String STATION_LIBRARY = "FE";

  /** FIELD: USER PROFILE ID */
  public static final String STATION_LOGIN_USER_ACCESS = "FF";

  /** FIELD: STATION LOGIN USER ID */
  public static final String STATION_USERS_USER_ID = "FW";

  /** FIELD: USER ACCESS LEVEL / PROFILE */
  public static final String STATION_LOGIN_CLEARANCE = "Fc";

  /** FIELD: MAXIMUM LENGTH OF TRANSACTION RESPONSE */
  public static final String MAX_LENGTH_OF_TRANSACTION_RESPONSE = "Fv";

  /** FIELD: LOGIN NAME OF PERSON WHO LAST MODIFIED RECORD */
  public static final String LOGIN_NAME_OF_WHO_LAST_MODIFIED_CATALOG = "Io";

  /** FIELD: CURRENT LOCATION CODE */
  public static final String CURRENT_LOCATION = "IL";

  /** FIELD: HOME LOCATION CODE */
  public static final String HOME_LOCATION = "IN";

  /** FIELD: CALL NUMBER OR CALL NUMBER TYPE */
  public static final String CALL_NUMBER = "IQ";

  /** FIELD: COPY NUMBER */
  public static final String COPY_NUMBER = "IS";

  /** FIELD: NEW CALL NUMBER */
  public static final String NEW_CALL_NUMBER = "NA";

  /** FIELD: DATA INPUT/DATA FROM ENTRY */
  public static final String ENTRY_DATA = "NE";

  /** FIELD: FLAGS FROM ENTRY */
  public static final String ENTRY_INDICATORS = "NG";

  /**
   * FIELD: SURROGATE KEY FORTHIS ENTRY GENERALLY THE TIME/DATE (EVENT TIMESTAMP) FROM WHEN THE
   * INITIAL TRANSACTION TOOK PLACE
   */
  public static final String ENTRY_ID = "NH";

  /** FIELD: ITEM ID */
  public static final String ITEM_ID = "NQ";

  /** FIELD: NEW ITEM ID */
  public static final String NEW_ITEM_ID = "NR";

  /** FIELD: USER ID MODIFIED/ATTACHEDTO RECORD */
  public static final String USER_ID = "UO";
}
