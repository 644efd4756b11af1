/*
 * Cancels a patron's hold by sending a GET to the service path under the config's root URI. The
 * hold key goes in a query parameter and the client id and session token go in headers. A 200
 * response whose body parses as a boolean yields that value. Any other status, or a body that does
 * not parse, becomes a SymwsClientException.
 */
package edu.byu.hbll.symwsclient.service.cancelMyHold;

import edu.byu.hbll.symwsclient.SymwsClientConfig;
import edu.byu.hbll.symwsclient.SymwsClientException;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public abstract class CancelMyHoldClient {

    public static final String SERVICE_PATH = "/rest/patron/cancelMyHold";
    public static final String QUERYPARAM_HOLD_KEY = "holdKey";

    /**
     * One JAX-RS client shared by every call across all instances; only the target and request are
     * built per call.
     */
    private static Client client = ClientBuilder.newClient();


    public boolean cancelHold(SymwsClientConfig symwsClientConfig, long holdKey)
        throws SymwsClientException,
            IllegalArgumentException {

        // simple argument validation
        if (holdKey < 0) {
            throw new IllegalArgumentException("holdKey must be a positive whole number");
        }

        // build the uri
        URI uri = UriBuilder
            .fromUri(symwsClientConfig.getRootUri())
            .path(SERVICE_PATH)
            .build()
        ;

        // get the response
        Response response = client.target(uri)
            .queryParam(QUERYPARAM_HOLD_KEY, holdKey)
            .request().header(
                SymwsClientConfig.CLIENT_HEADER_NAME,
                symwsClientConfig.getClientId()
            ).header(
                SymwsClientConfig.SESSION_HEADER_NAME,
                symwsClientConfig.getSessionToken()
            ).get()
        ;


        // check response
        if (response.getStatus() != 200) {
            // throw exception with response
            throw new SymwsClientException(uri, response);
        }

        // the response is just 'true' or 'false'
        response.bufferEntity();
        // The entity was buffered above so that, when this yields null, the exception constructor
        // can read the same body again, both as text and as a fault.
        Boolean responseValue = response.readEntity(Boolean.class);

        if (responseValue == null) {
            throw new SymwsClientException(
                uri,
                response,
                "The response entity was either empty or could not be parsed appropriately"
            );
        }

        return responseValue.booleanValue();
    }


}
