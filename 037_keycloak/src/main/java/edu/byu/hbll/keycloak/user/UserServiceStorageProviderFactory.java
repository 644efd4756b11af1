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
 * A User storage provider factory that uses a JAX-RS service as a backend.
 */
public class UserServiceStorageProviderFactory
    implements UserStorageProviderFactory<UserServiceStorageProvider> {

  /**
   * Unique ID for the User Service storage provider.
   */
  private static final String PROVIDER_ID = "user-service-storage-provider";

  /**
   * The configuration properties for the User Service storage provider.
   */
  private static final List<ProviderConfigProperty> config =
      ProviderConfigurationBuilder.create()
          .property()
          .name("location")
          .label("User Service Location")
          .helpText("Location of the User Service in the form of https://[hostname]/[context-root]")
          .type("String")
          .add()
          .property()
          .name("institution")
          .label("Institution")
          .helpText("The institution to use when querying the user service")
          .type("String")
          .add()
          .property()
          .name("username")
          .label("User Service Username")
          .helpText("The username used to authenticate with the user service")
          .type("String")
          .add()
          .property()
          .name("password")
          .label("User Service Password")
          .helpText("The password used to authenticate with the user service")
          .type("Password")
          .add()
          .build();

  /**
   * The name of the location property.
   */
  private static final String LOCATION_PROPERTY_NAME = "location";

  /**
   * The name of the username property.
   */
  private static final String USERNAME_PROPERTY_NAME = "username";

  /**
   * The name of the password property.
   */
  private static final String PASSWORD_PROPERTY_NAME = "password";

  /**
   * The name of the institution property.
   */
  private static final String INSTITUTION_PROPERTY_NAME = "institution";

  @Override
  public UserServiceStorageProvider create(KeycloakSession session, ComponentModel model) {
    // These keys must match the property names declared in config above, or the value is null.
    String location = model.getConfig().getFirst(LOCATION_PROPERTY_NAME);
    String username = model.getConfig().getFirst(USERNAME_PROPERTY_NAME);
    String password = model.getConfig().getFirst(PASSWORD_PROPERTY_NAME);
    String institution = model.getConfig().getFirst(INSTITUTION_PROPERTY_NAME);
    // Keycloak calls create per session, so providers are short-lived while the HTTP client they
    // use is shared.
    return new UserServiceStorageProvider(location, institution, username, password, session, model);
  }

  @Override
  public String getId() {
    // Keycloak stores this id with each configured component, so changing it detaches existing
    // configurations.
    return PROVIDER_ID;
  }

  @Override
  public List<ProviderConfigProperty> getConfigProperties() {
    return config;
  }

  @Override
  public void validateConfiguration(
      KeycloakSession session, RealmModel realm, ComponentModel config)
      throws ComponentValidationException {
    // fromUri throws IllegalArgumentException for a null or unparseable location, which rejects
    // the configuration; only the syntax is checked, and no connection is made.
    String location = config.getConfig().getFirst(LOCATION_PROPERTY_NAME);

    // If the URI builder can't build it then it isn't valid
    UriBuilder.fromUri(location);
  }
}
