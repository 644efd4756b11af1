/*
 * Registers the CCLA user storage provider with Keycloak. A static list describes the three admin
 * settings, and validateConfiguration checks the location when the component is saved. create
 * reads the same keys from the component config and builds a new provider for each session. The
 * keys used in the static list, in create and in validateConfiguration must stay identical,
 * because the stored config is looked up by them.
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

/** A {@link UserStorageProviderFactory} that generates an instance of {@link CclaUserStorageProvider}. */
@Deprecated
public class CclaUserStorageProviderFactory implements UserStorageProviderFactory<CclaUserStorageProvider> {

  /**
   * Returned by getId. Keycloak records this identifier in each component that uses this factory,
   * so components saved under an earlier value would no longer match this factory.
   */
  private static final String PROVIDER_ID = "ccla-user-service";

  /**
   * Built once in the static block. Every getConfigProperties call returns this same list
   * instance.
   */
  private static final List<ProviderConfigProperty> config;

  private static final String LOCATION_PROPERTY_NAME = "location";
  private static final String USERNAME_PROPERTY_NAME = "username";
  private static final String PASSWORD_PROPERTY_NAME = "password";

  static {
    // Properties are listed in the order they are added. The password uses the PASSWORD type so
    // the admin console masks its value.
    config =
        ProviderConfigurationBuilder.create()
            .property()
            .name(LOCATION_PROPERTY_NAME)
            .label("User Service Location")
            .helpText("Location of the User Service in the form of https://[hostname]/[context-root]")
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
  public CclaUserStorageProvider create(KeycloakSession session, ComponentModel model) {
    // getFirst takes the first value stored under each key. Nothing is checked here, so a missing
    // setting reaches the provider as null.
    String location = model.getConfig().getFirst(LOCATION_PROPERTY_NAME);
    String username = model.getConfig().getFirst(USERNAME_PROPERTY_NAME);
    String password = model.getConfig().getFirst(PASSWORD_PROPERTY_NAME);
    return new CclaUserStorageProvider(location, username, password, session, model);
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
    // This is the only check. A null or malformed location makes fromUri throw
    // IllegalArgumentException, which is reported as a validation error. Username and password are
    // not checked.
    try {
      UriBuilder.fromUri(location);
    } catch (IllegalArgumentException e) {
      throw new ComponentValidationException("Invalid User Service Location: " + location);
    }
  }
}
