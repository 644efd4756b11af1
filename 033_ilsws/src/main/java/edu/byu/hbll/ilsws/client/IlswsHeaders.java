package edu.byu.hbll.ilsws.client;

/**
 * Names of headers sent to ILSWS. IlswsClient sets client ID, app ID and working library on every
 * request. Prompt return and session token are added per request.
 */
public final class IlswsHeaders {

  /** The 'SD-Originating-App-Id' header for API requests. */
  public static final String SD_ORIGINATING_APP_ID = "SD-Originating-App-Id";

  /** The ILSWS 'x-sirs-clientID' header for API requests. */
  public static final String X_SIRS_CLIENT_ID = "x-sirs-clientID";

  /** The ILSWS 'SD-Preferred-Role' header for API requests. */
  public static final String SD_PREFERRED_ROLE = "SD-Preferred-Role";

  /** The ILSWS 'SD-Prompt-Return' header for API requests. */
  public static final String SD_PROMPT_RETURN = "SD-Prompt-Return";

  /** The ILSWS 'SD-Proxy-Ticket' header for API requests. */
  public static final String SD_PROXY_TICKET = "SD-Proxy-Ticket";

  /** The ILSWS 'SD-Request-Tracker' header for API requests. */
  public static final String SD_REQUEST_TRACKER = "SD-Request-Tracker";

  /** The 'SD-Working-LibraryID' header for API requests. */
  public static final String SD_WORKING_LIBRARY_ID = "SD-Working-LibraryID";

  /** The ILSWS 'sessionToken' header for API requests. */
  public static final String X_SIRS_SESSION_TOKEN = "x-sirs-sessionToken";

  private IlswsHeaders() {}
}
