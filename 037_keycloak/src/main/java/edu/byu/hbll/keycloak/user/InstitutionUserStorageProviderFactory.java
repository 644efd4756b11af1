/*
 * Registers the institution-scoped user storage provider. A static list describes four admin
 * settings, validateConfiguration parses the location when the component is saved, and create
 * reads the settings by the same keys and builds a provider. The institution value is passed to
 * the provider, which places it in every request path. The two credentials are sent as basic
 * authentication by the inherited request code.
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

/** A {@link UserStorageProviderFactory} that generates an instance of {@link InstitutionUserStorageProvider}. */
@Deprecated
public class InstitutionUserStorageProviderFactory
    implements UserStorageProviderFactory<InstitutionUserStorageProvider> {

  /**
   * Kept distinct from the CCLA factory's identifier so that both provider types can be registered
   * side by side.
   */
  private static final String PROVIDER_ID = "institution-user-service";

  private static final List<ProviderConfigProperty> config;

  private static final String LOCATION_PROPERTY_NAME = "location";
  private static final String USERNAME_PROPERTY_NAME = "username";
  private static final String PASSWORD_PROPERTY_NAME = "password";
  private static final String INSTITUTION_PROPERTY_NAME = "institution";

  static {
    // Institution is added second, so it is listed right after the location. The password property
    // uses the PASSWORD type, which the admin console masks.
    config =
        ProviderConfigurationBuilder.create()
            .property()
            .name(LOCATION_PROPERTY_NAME)
            .label("User Service Location")
            .helpText("Location of the User Service in the form of https://[hostname]/[context-root]")
            .type(ProviderConfigProperty.STRING_TYPE)
            .add()
            .property()
            .name(INSTITUTION_PROPERTY_NAME)
            .label("Institution")
            .helpText("The institution to use when querying the user service")
            .type(ProviderConfigProperty.STRING_TYPE)
            .add()
            .property()
            .name(USERNAME_PROPERTY_NAME)
            .label("User Service Username")
            .helpText("The username used to authenticate with the user service")
            .type(ProviderConfigProperty.STRING_TYPE)
            .add()
            .property()
            .name(PASSWORD_PROPERTY_NAME)
            .label("User Service Password")
            .helpText("The password used to authenticate with the user service")
            .type(ProviderConfigProperty.PASSWORD)
            .add()
            .build();
  }

  @Override
  public InstitutionUserStorageProvider create(KeycloakSession session, ComponentModel model) {
    String location = model.getConfig().getFirst(LOCATION_PROPERTY_NAME);
    String username = model.getConfig().getFirst(USERNAME_PROPERTY_NAME);
    String password = model.getConfig().getFirst(PASSWORD_PROPERTY_NAME);
    String institution = model.getConfig().getFirst(INSTITUTION_PROPERTY_NAME);
    // The constructor takes the institution before the credentials, unlike the order in which the
    // values are read above.
    return new InstitutionUserStorageProvider(location, institution, username, password, session, model);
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
    String location = config.getConfig().getFirst(LOCATION_PROPERTY_NAME);
    // Only the location is checked. With no try block here, an IllegalArgumentException from
    // fromUri for a null or malformed location leaves this method as that exception, not as a
    // ComponentValidationException.
    UriBuilder.fromUri(location);
  }
}
