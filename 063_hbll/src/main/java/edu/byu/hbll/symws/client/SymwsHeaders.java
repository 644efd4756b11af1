/*
 * HTTP header names that SymwsClient sends with every request.
 */
package edu.byu.hbll.symws.client;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class SymwsHeaders {

  public static final String X_SIRS_CLIENT_ID = "x-sirs-clientID";

  public static final String X_SIRS_SESSION_TOKEN = "x-sirs-sessionToken";
}
