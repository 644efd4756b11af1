/*
 * Registers a Keycloak user storage provider under the id v2-institution-user-service and builds a
 * V2InstitutionUserStorageProvider from five admin-entered settings. It follows the same pattern
 * as the CCLA factory, adding an institution setting. The provider fills the institution into
 * every user service path it requests. Keycloak shows the form from getConfigProperties, calls
 * validateConfiguration on save, and then calls create with the saved model.
 */
package edu.byu.hbll.keycloak.user;

import java.util.List;

import javax.ws.rs.core.UriBuilder;

import org.keycloak.component.ComponentModel;
import org.keycloak.component.ComponentValidationException;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.provider.ProviderConfigProperty;
import org.keycloak.provider.ProviderConfigurationBuilder;
import org.keycloak.storage.UserStorageProviderFactory;

/**
 * A ProviderFactory for creating a {@link V2InstitutionUserStorageProvider}
 */
@Deprecated
public class V2InstitutionUserStorageProviderFactory
		implements UserStorageProviderFactory<V2InstitutionUserStorageProvider> {

	/**
	 * This id must not match the CCLA factory's, so the two register as separate providers.
	 */
	private static final String PROVIDER_ID = "v2-institution-user-service";

	private static final String LOCATION_PROPERTY_NAME = "location";

	private static final String CLIENTID_PROPERTY_NAME = "clientid";

	private static final String CLIENTSECRET_PROPERTY_NAME = "clientsecret";

	private static final String TOKENURI_PROPERTY_NAME = "tokenuri";

	/**
	 * Read back in create and handed to the provider, which substitutes it into the {institution}
	 * segment of every user service path.
	 */
	private static final String INSTITUTION_PROPERTY_NAME = "institution";

	/**
	 * The V2InstitutionUserStorageProviderFactory has five config properties.
	 */
	private static final List<ProviderConfigProperty> config =
			ProviderConfigurationBuilder.create().property().name(LOCATION_PROPERTY_NAME)
					.label("User Service Location")
					.helpText("Location of the User Service in the form of https://[hostname]/[context-root]")
					.type(ProviderConfigProperty.STRING_TYPE).add().property().name(INSTITUTION_PROPERTY_NAME)
					.label("Institution").helpText("The institution to use when querying the user service")
					.type(ProviderConfigProperty.STRING_TYPE).add().property().name(CLIENTID_PROPERTY_NAME)
					.label("User Service clientId")
					.helpText("The clientId used to authenticate with the user service")
					.type(ProviderConfigProperty.STRING_TYPE).add().property().name(CLIENTSECRET_PROPERTY_NAME)
					.label("User Service clientSecret")
					.helpText("The clientSecret used to authenticate with the user service")
					.type(ProviderConfigProperty.PASSWORD).add().property().name(TOKENURI_PROPERTY_NAME)
					.label("User Service Token URI")
					.helpText("The oauth2 token_endpoint for authenticating with the user service")
					.type(ProviderConfigProperty.STRING_TYPE).add().build();

	/**
	 * The institution is listed second in the form and is also the second constructor argument, so
	 * argument order differs from the read order below. Values come from the first entry under
	 * each key.
	 */
	@Override
	public V2InstitutionUserStorageProvider create(final KeycloakSession session, final ComponentModel model) {
		String location = (String) model.getConfig().getFirst(LOCATION_PROPERTY_NAME);
		String clientId = (String) model.getConfig().getFirst(CLIENTID_PROPERTY_NAME);
		String clientSecret = (String) model.getConfig().getFirst(CLIENTSECRET_PROPERTY_NAME);
		String tokenUri = (String) model.getConfig().getFirst(TOKENURI_PROPERTY_NAME);
		String institution = (String) model.getConfig().getFirst(INSTITUTION_PROPERTY_NAME);
		return new V2InstitutionUserStorageProvider(location, institution, clientId, clientSecret, tokenUri, session,
				model);
	}

	@Override
	public String getId() {
		return PROVIDER_ID;
	}

	@Override
	public List<ProviderConfigProperty> getConfigProperties() {
		return config;
	}

	@Override
	public void validateConfiguration(final KeycloakSession session, final RealmModel realm, final ComponentModel config)
			throws ComponentValidationException {
		/*
		 * If they want ConfigProperty's to be validated, do that validation here.
		 */
		String location = (String) config.getConfig().getFirst(LOCATION_PROPERTY_NAME);
		// UriBuilder throws IllegalArgumentException for a null or unparseable location, which
		// stops the save. Institution and credentials are accepted unchecked.
		UriBuilder.fromUri(location);
	}

}
