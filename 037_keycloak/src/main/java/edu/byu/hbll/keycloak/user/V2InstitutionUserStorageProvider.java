package edu.byu.hbll.keycloak.user;

import edu.byu.hbll.keycloak.user.model.InstitutionUserDelegate;
import edu.byu.hbll.keycloak.user.model.User;

import java.net.URI;

import javax.ws.rs.core.UriBuilder;

import org.keycloak.component.ComponentModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.models.UserModel;

/**
 * {@link V2InstitutionUserStorageProvider} allows users to login to Keycloak using the CCLA User Service.
 */
@Deprecated
public class V2InstitutionUserStorageProvider extends V2CclaUserStorageProvider {

	// parameters
	private static final String USERNAME_PARAM = "username";

	private static final String START_PARAM = "start";

	private static final String SEARCH_PARAM = "q";

	private static final String MAX_RESULTS_PARAM = "maxResults";

	private static final String INSTITUTION_PARAM = "institution";

	// paths
	private static final String GET_USER_PATH = "/users/{institution}:{username}";

	private static final String GET_USER_COUNT_PATH = "/institutions/{institution}/metadata";

	private static final String GET_USERS_PATH = "/institutions/{institution}/users";

	private static final String SEARCH_PATH = "/institutions/{institution}/search";

	private String location;

	private String institution;

	private KeycloakSession session;

	private ComponentModel userStorageModel;

	/**
	 * This constructor sets up the InstitutionUserStorageProvider. The location param tells the provider where to find
	 * the User Service Should be in the form of http(s)://[hostname]/[context-root]
	 *
	 * @param location - the location
	 * @param institution - The institution to use when querying the user service
	 * @param clientId - The client id needed to authenticate with the user service
	 * @param clientSecret - The client secret needed to authenticate with the user service
	 * @param tokenUri - The oauth2 access token uri
	 * @param session - the session
	 * @param userStorageModel - the user storage model
	 */
	public V2InstitutionUserStorageProvider(final String location, final String institution, final String clientId,
			final String clientSecret, final String tokenUri, final KeycloakSession session,
			final ComponentModel userStorageModel) {
		// The superclass gets the same values. This class keeps its own copies to build
		// institution-scoped URIs and delegates.
		super(location, clientId, clientSecret, tokenUri, session, userStorageModel);
		this.location = location;
		this.institution = institution;
		this.session = session;
		this.userStorageModel = userStorageModel;
	}

	protected URI getUserServiceUserUri(final String username) {
		return UriBuilder.fromUri(location).path(GET_USER_PATH).resolveTemplate(INSTITUTION_PARAM, institution)
				.resolveTemplate(USERNAME_PARAM, username).build();
	}

	protected URI getUserServiceMetadataUri() {
		// path appends to the location's own path, so the context root is kept.
		return UriBuilder.fromUri(location).path(GET_USER_COUNT_PATH)
				.resolveTemplate(INSTITUTION_PARAM, institution).build();
	}

	/**
	 * Paging values are passed through unchecked. For example, (20, 10) adds
	 * ?start=20&maxResults=10.
	 */
	protected URI getUserServiceUsersUri(final int firstResult, final int maxResults) {
		return UriBuilder.fromUri(location).path(GET_USERS_PATH).resolveTemplate(INSTITUTION_PARAM, institution)
				.queryParam(START_PARAM, firstResult).queryParam(MAX_RESULTS_PARAM, maxResults).build();
	}

	/**
	 * The search text goes out encoded as the q query parameter, ahead of the paging parameters.
	 */
	protected URI getUserServiceSearchUri(final String search, final int firstResult, final int maxResults) {
		return UriBuilder.fromUri(location).path(SEARCH_PATH).resolveTemplate(INSTITUTION_PARAM, institution)
				.queryParam(SEARCH_PARAM, search).queryParam(START_PARAM, firstResult)
				.queryParam(MAX_RESULTS_PARAM, maxResults).build();
	}

	/**
	 * Wrapping each result in InstitutionUserDelegate makes the service username, not the
	 * identifier, the login name Keycloak sees.
	 */
	@Override
	protected UserModel createUserModel(final RealmModel realm, final User user) {
		return new InstitutionUserDelegate(user, this.session, realm, this.userStorageModel);
	}
}
