package edu.byu.hbll.symws_client_java.services.createMyHold;

/**
 * Enumeration of possible holdTypes used as a parameter for
 * {@link CreateMyHoldClient}.
 * 
 */
public enum HoldType {
  /**
   * Sent by constant name, so renaming a constant changes the value the service receives.
   */
  COPY, TITLE, CALL, SYSTEM;
}
