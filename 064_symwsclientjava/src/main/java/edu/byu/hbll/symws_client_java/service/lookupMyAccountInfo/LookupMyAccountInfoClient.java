package edu.byu.hbll.symws_client_java.service.lookupMyAccountInfo;

import edu.byu.hbll.symws_client_java.SymwsClientConfig;
import edu.byu.hbll.symws_client_java.SymwsClientException;
import edu.byu.hbll.symws_client_java.service.patronLookup_abstract.PatronLookupOptionalParams;
import edu.byu.hbll.symws_client_java.service.patronLookup_abstract.PatronLookupResponse;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriBuilder;

/**
 * Service client for the Symphony lookupMyAccountInfo service
 * 
 *
 */
public class LookupMyAccountInfoClient {

	public static final String SERVICE_PATH = "/rest/patron/lookupMyAccountInfo";
	
	/**
	 * JAX-RS client
	 */
	private static Client client  = ClientBuilder.newClient();
	
	/**
	 * SYMWS client configuration
	 */
	private SymwsClientConfig symwsClientConfig;
	
	/**
	 * Creates a new LookupMyAccountInfoClient
	 * 
	 * @param credentials  {@link SymwsClientConfig} used to connect to the Symphony Web Services.
	 * 
	 */
	public LookupMyAccountInfoClient(SymwsClientConfig credentials) {
		this.symwsClientConfig = credentials;
	}
	
	
	/**
	 * Looks up the account info of the patron authenticated by the session token of the configuration.
	 * 
	 * @param inclusionParams which fields you would like returned in the {@link PatronLookupResponse}
	 * @return the {@link PatronLookupResponse}
	 * @throws SymwsClientException if SYMWS returns any non-200 status code
	 */
	public PatronLookupResponse lookupMyAccountInfo(PatronLookupOptionalParams inclusionParams) throws SymwsClientException {
		URI uri = UriBuilder.fromUri(symwsClientConfig.getRootUri()).path(SERVICE_PATH).build();
		
		WebTarget target = client.target(uri);
		
		// Throws NullPointerException when inclusionParams is null. The result is reassigned
		// because WebTarget methods return a new target rather than changing this one.
		target = inclusionParams.applyInclusionParams(target);
		
		// The config values are read on every call, so a session token updated in the shared
		// config is used by the next request.
		Response response = target.request()
			.header("x-sirs-clientID", symwsClientConfig.getClientId())
			.header("x-sirs-sessionToken", symwsClientConfig.getSessionToken())
			.get();
		// Only 200 counts as success. Any other status, including other 2xx codes, throws.
		if(response.getStatus() != Status.OK.getStatusCode()) {
			throw new SymwsClientException(uri, response);
		}
		response.bufferEntity();
		// Reads the concrete subclass so that its root element name matches the body. Callers see
		// only the base type.
		PatronLookupResponse lookupMyAccountInfoResponse = response.readEntity(LookupMyAccountInfoResponse.class);
		return lookupMyAccountInfoResponse;
	}
	
	
}
