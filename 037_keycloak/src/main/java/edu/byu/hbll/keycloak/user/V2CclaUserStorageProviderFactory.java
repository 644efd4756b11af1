/*
 * Registers a Keycloak user storage provider under the id v2-ccla-user-service and builds a
 * V2CclaUserStorageProvider from four admin-entered settings. Keycloak reads getId and
 * getConfigProperties to show the settings form, calls validateConfiguration when the form is
 * saved, and calls create with the stored component model. create reads the values back under the
 * same property names.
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
 * A ProviderFactory for creating a {@link V2CclaUserStorageProvider}.
 */
@Deprecated
public class V2CclaUserStorageProviderFactory implements UserStorageProviderFactory<V2CclaUserStorageProvider> {

	/**
	 * Keys this factory in Keycloak, so it must stay different from the institution factory's id.
	 */
	private static final String PROVIDER_ID = "v2-ccla-user-service";

	/**
	 * Each property name is used both in the form definition below and in the lookups in create
	 * and validateConfiguration, so both sides must match.
	 */
	private static final String LOCATION_PROPERTY_NAME = "location";

	private static final String CLIENTID_PROPERTY_NAME = "clientid";

	private static final String CLIENTSECRET_PROPERTY_NAME = "clientsecret";

	private static final String TOKENURI_PROPERTY_NAME = "tokenuri";

	/**
	 * This provider has four config properties.
	 */
	private static final List<ProviderConfigProperty> config =
			ProviderConfigurationBuilder.create().property().name(LOCATION_PROPERTY_NAME)
					.label("User Service Location")
					.helpText("Location of the User Service in the form of https://[hostname]/[context-root]")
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
	 * Each value is the first entry under its key in the component's multivalued config. Nothing
	 * here checks for absent values before they reach the provider.
	 */
	@Override
	public V2CclaUserStorageProvider create(KeycloakSession session, ComponentModel model) {
		/**
		 * Get the config properties created from the configuration above and feed them into the provider.
		 */
		String location = (String) model.getConfig().getFirst(LOCATION_PROPERTY_NAME);
		String clientId = (String) model.getConfig().getFirst(CLIENTID_PROPERTY_NAME);
		String clientSecret = (String) model.getConfig().getFirst(CLIENTSECRET_PROPERTY_NAME);
		String tokenUri = (String) model.getConfig().getFirst(TOKENURI_PROPERTY_NAME);
		return new V2CclaUserStorageProvider(location, clientId, clientSecret, tokenUri, session, model);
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
	public void validateConfiguration(KeycloakSession session, RealmModel realm, ComponentModel config)
			throws ComponentValidationException {
		/*
		 * If they want ConfigProperty's to be validated, do that validation here.
		 */
		String location = (String) config.getConfig().getFirst(LOCATION_PROPERTY_NAME);
		// This is the only check. UriBuilder throws IllegalArgumentException when location is null
		// or not a valid URI, which stops the save. The built value is discarded, and client id,
		// secret and token URI are not checked.
		UriBuilder.fromUri(location);
	}

}
