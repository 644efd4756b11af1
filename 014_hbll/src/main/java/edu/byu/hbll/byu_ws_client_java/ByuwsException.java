package edu.byu.hbll.byu_ws_client_java;

/**
 * BYUWS specific exception.
 */
public class ByuwsException extends Exception {
  /**
   * Needed for Serializable.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Create a default exception.
   */
  public ByuwsException() {
    // Leaves the message null, so getMessage() returns null.
    super();
  }

  /**
   * Create an exception with a message.
   * @param message the message
   */
  public ByuwsException(String message) {
    super(message);
  }
}
