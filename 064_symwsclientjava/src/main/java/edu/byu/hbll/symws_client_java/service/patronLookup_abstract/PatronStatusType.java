package edu.byu.hbll.symws_client_java.service.patronLookup_abstract;

/**
 * Enum representing a patron status type.
 */
public enum PatronStatusType {
  /**
   * The constant names are the exact status text, so renaming one changes what it maps to.
   */
  BARRED, BLOCKED, DELINQUENT, OK;
}
