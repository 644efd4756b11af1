package edu.byu.hbll.symws_client_java.services.cancelMyHold;

import edu.byu.hbll.symws_client_java.SymwsClientConfig;
import edu.byu.hbll.symws_client_java.SymwsClientException;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/**
 * Client for calls to the CancelMyHold service. <b/>
 * <b/>
 * <code>/rest/patron/cancelMyHold</code> <b/>
 * <b/>
 * <b>Implementation Notes:</b><br/>
 * -Parameter Input Order:<br/>
 * holdKey<br/>
 * 
 * @see SymwsClientConfig
 * @see SymwsClientException
 * 
 */
public class CancelMyHoldClient {

  public static final String SERVICE_PATH = "/rest/patron/cancelMyHold";

  // parameter names
  public static final String QUERYPARAM_HOLD_KEY = "holdKey";

  // Client for HTTP calls
  private static Client client = ClientBuilder.newClient();

  // Symws configuration
  private SymwsClientConfig symwsClientConfig;

  /**
   * Constructor.
   * 
   * @param symwsClientConfig
   *          Symws configuration
   */
  public CancelMyHoldClient(SymwsClientConfig symwsClientConfig) {
    this.symwsClientConfig = symwsClientConfig;
  }

  /**
   * Use this operation to cancel a hold request for a patron.
   * 
   * @param holdKey
   *          REQUIRED. Identifies the hold to be cancelled
   * @return success value
   * @throws SymwsClientException
   *           on structured service unavailability, error, or unintelligible
   *           responses
   */
  public Boolean cancelHold(Long holdKey) throws SymwsClientException {
    // Null and negative keys are rejected before any request is built, so no HTTP call is made for
    // them. Zero passes this check and is sent as is.
    if (holdKey == null || holdKey < 0) {
      throw new IllegalArgumentException("holdKey must be a positive whole number");
    }

    // The service path is appended to the configured root, so a root such as ".../symws" becomes
    // ".../symws/rest/patron/cancelMyHold".
    URI uri = UriBuilder.fromUri(symwsClientConfig.getRootUri()).path(SERVICE_PATH).build();
    // The client ID and session token are read from the config on every call, not at construction.
    Response response = client.target(uri).queryParam(QUERYPARAM_HOLD_KEY, holdKey).request()
            .header("x-sirs-clientID", symwsClientConfig.getClientId())
            .header("x-sirs-sessionToken", symwsClientConfig.getSessionToken()).get();

    // Any status other than 200, including other 2xx codes, becomes a SymwsClientException
    // carrying the URI and the response.
    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new SymwsClientException(uri, response);
    }

    // The body is read as a Boolean. A body that cannot be mapped makes readEntity throw a
    // ProcessingException, not a SymwsClientException.
    Boolean responseValue = response.readEntity(Boolean.class);

    return responseValue;
  }
}
