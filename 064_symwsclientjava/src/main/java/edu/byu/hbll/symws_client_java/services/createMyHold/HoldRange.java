package edu.byu.hbll.symws_client_java.services.createMyHold;

/**
 * Enumeration of possible hold range values used as parameter for
 * {@link CreateMyHoldClient}.
 * 
 */
public enum HoldRange {
  /**
   * Sent by constant name, so renaming a constant changes the value the service receives.
   */
  LIBRARY, GROUP, SYSTEM;
}
