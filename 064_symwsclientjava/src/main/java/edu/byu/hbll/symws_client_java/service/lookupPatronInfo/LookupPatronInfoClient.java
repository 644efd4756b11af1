/*
 * Fetches one patron's record from the lookupPatronInfo REST service by user ID, alternate ID or
 * web-auth ID. Each public method only picks the query parameter name and delegates to the private
 * lookupPatronInfo. That method builds the URL, adds the caller's inclusion options, sends an
 * authenticated GET and reads the body as a LookupPatronInfoResponse.
 */
package edu.byu.hbll.symws_client_java.service.lookupPatronInfo;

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

public class LookupPatronInfoClient {

	public static final String SERVICE_PATH = "/rest/patron/lookupPatronInfo";

	public static final String QUERYPARAM_USER_ID = "userID";
	public static final String QUERYPARAM_ALTERNATE_ID = "alternateID";
	public static final String QUERYPARAM_WEB_AUTH_ID = "webAuthID";

	/**
	 * This field is static, so every instance and thread shares this one Client.
	 */
	private static Client client = ClientBuilder.newClient();

	private SymwsClientConfig symwsClientConfig;

	public LookupPatronInfoClient(SymwsClientConfig credentials) {
		this.symwsClientConfig = credentials;
	}

	public PatronLookupResponse lookupPatronInfoByUserId(
			String patronUserId,
			PatronLookupOptionalParams inclusionParams)
			throws SymwsClientException {
		return lookupPatronInfo(QUERYPARAM_USER_ID, patronUserId, inclusionParams);
	}

	public PatronLookupResponse lookupPatronInfoByAlternateId(
			String patronAlternateId,
			PatronLookupOptionalParams inclusionParams)
			throws SymwsClientException {
		return lookupPatronInfo(QUERYPARAM_ALTERNATE_ID, patronAlternateId, inclusionParams);
	}

	public PatronLookupResponse lookupPatronInfoByWebAuthId(
			String patronWebAuthId,
			PatronLookupOptionalParams inclusionParams)
			throws SymwsClientException {
		return lookupPatronInfo(QUERYPARAM_WEB_AUTH_ID, patronWebAuthId, inclusionParams);
	}

	private PatronLookupResponse lookupPatronInfo(
			String identifierKey,
			String identifierValue,
			PatronLookupOptionalParams inclusionParams) throws SymwsClientException {

		// Appends SERVICE_PATH to the configured root, so a root path of /symws becomes
		// /symws/rest/patron/lookupPatronInfo.
		URI uri = UriBuilder.fromUri(symwsClientConfig.getRootUri())
				.path(SERVICE_PATH)
				.build();

		// inclusionParams must not be null, because its method is called directly; the identifier
		// query parameter is added after the inclusion options.
		WebTarget target = inclusionParams.applyInclusionParams(client.target(uri))
				.queryParam(identifierKey, identifierValue);

		Response response = target.request()
				.header("x-sirs-clientID", symwsClientConfig.getClientId())
				.header("x-sirs-sessionToken", symwsClientConfig.getSessionToken())
				.get();

		// Any status other than 200, including other 2xx codes, throws SymwsClientException
		// carrying the URI and the response.
		if (response.getStatus() != Status.OK.getStatusCode())
			throw new SymwsClientException(uri, response);

		// buffer so the entity can be read more than once
		response.bufferEntity();

		// Reads the body as the concrete subclass, so the LookupPatronInfoResponse root element is
		// matched, then returns it as the base type.
		PatronLookupResponse lookupPatronInfoResponse = response.readEntity(LookupPatronInfoResponse.class);
		return lookupPatronInfoResponse;
	}
}
