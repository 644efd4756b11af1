package edu.byu.hbll.symws_client_java.services.lookupItemStatus;

import edu.byu.hbll.symws_client_java.SymwsClientConfig;
import edu.byu.hbll.symws_client_java.SymwsClientException;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/**
 * Client for calls to the LookupItemStatus service. <b/>
 * <b/>
 * <code>/rest/circulation/lookupItemStatus</code> <b/>
 * <b/>
 * 
 * @see SymwsClientConfig
 * @see SymwsClientException
 * 
 */
public class LookupItemStatusClient {

  public static final String SERVICE_PATH = "/rest/circulation/lookupItemStatus";
  public static final String PARAM_ITEM_ID = "itemID";

  private static Client client = ClientBuilder.newClient();

  private SymwsClientConfig credentials;

  /**
   * Constructor.
   * 
   * @param credentials
   *          Symws configuration
   */
  public LookupItemStatusClient(SymwsClientConfig credentials) {
    this.credentials = credentials;
  }

  /**
   * Implements the lookupItemStatus method in the REST API.
   * 
   * @param itemId
   *          item id
   * @return the item status for the given item id
   * @throws SymwsClientException
   *           if the service does not respond with status OK
   */
  public LookupItemStatusResponse lookupItemStatus(String itemId) throws SymwsClientException {
    // The item ID is not checked before the request is built, unlike the hold clients, which
    // reject null and empty values.
    URI uri = UriBuilder.fromUri(credentials.getRootUri()).path(SERVICE_PATH).build();
    // Both the client ID and the session token are read from the config on every call.
    Response response = client.target(uri).queryParam(PARAM_ITEM_ID, itemId).request()
            .header("x-sirs-clientID", credentials.getClientId())
            .header("x-sirs-sessionToken", credentials.getSessionToken()).get();

    // Any status other than 200 becomes a SymwsClientException carrying the URI and the response.
    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new SymwsClientException(uri, response);
    }

    // The body must be a LookupItemStatusResponse element in the circulation namespace, or
    // readEntity fails.
    LookupItemStatusResponse responseValue = (LookupItemStatusResponse) response
            .readEntity(LookupItemStatusResponse.class);

    return responseValue;
  }
}
