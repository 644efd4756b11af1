/*
 * Registers the person-service user storage with Keycloak and defines its admin settings. `create`
 * reads each setting from the component config and passes them to a new `PersonStorageProvider`,
 * which builds its own token-authenticated client from the client id, secret and token URI.
 * `validateConfiguration` checks the same settings by letting exceptions escape: a null client id
 * or secret, a token URI that `URI.create` cannot parse, or a base URI that cannot be combined
 * with the collection.
 */
package edu.byu.hbll.keycloak.person;

import java.net.URI;
import java.util.List;
import java.util.Objects;

import org.keycloak.component.ComponentModel;
import org.keycloak.component.ComponentValidationException;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.provider.ProviderConfigProperty;
import org.keycloak.provider.ProviderConfigurationBuilder;
import org.keycloak.storage.UserStorageProviderFactory;
import org.springframework.web.util.UriComponentsBuilder;

public class PersonStorageProviderFactory
    implements UserStorageProviderFactory<PersonStorageProvider> {

  private static final String PROVIDER_ID = "person-service";

  /**
   * These keys must match the property names in `config`; `create` and `validateConfiguration`
   * read the stored values by them.
   */
  private static final String BASE_URI_PROPERTY = "baseuri";
  private static final String COLLECTION_PROPERTY = "collection";
  private static final String CLIENT_ID_PROPERTY = "clientid";
  private static final String CLIENT_SECRET_PROPERTY = "clientsecret";
  private static final String TOKEN_URI_PROPERTY = "tokenuri";

  /**
   * The collection default "documents" becomes the path segment `getPerson` puts before each
   * identifier. The "delegateType" options must match the strings `getDelegate` compares against.
   */
  private static final List<ProviderConfigProperty> config =
      ProviderConfigurationBuilder.create()
          .property()
          .name(BASE_URI_PROPERTY)
          .label("Person Service Location")
          .helpText(
              "Location of the Person Service in the form of https://[hostname]/[context-root]/[source-name]")
          .type("String")
          .add()
          .property()
          .name(COLLECTION_PROPERTY)
          .label("Collection Name")
          .helpText("Box collection to use when querying the person service. Default: \"documents\"")
          .type("String")
          .defaultValue("documents")
          .add()
          .property()
          .name(CLIENT_ID_PROPERTY)
          .label("Client ID")
          .helpText("The OAuth2 Client ID for authentication with the person service")
          .type("String")
          .add()
          .property()
          .name(CLIENT_SECRET_PROPERTY)
          .label("Client Secret")
          .helpText("The OAuth2 Client Secret for authentication with the person service")
          .type("Password") // handle secret type for client_secret
          .add()
          .property()
          .name(TOKEN_URI_PROPERTY)
          .label("Token URI")
          .helpText("The OAuth2 Token URI for authentication with the person service")
          .type("String")
          .add()
          .property()
          .name("delegateType")
          .label("Delegate Type")
          .helpText("Type of person delegate to use")
          .type("List")
          .options("CCLA Person Delegate", "Institution Person Delegate")
          .add()
          .build();

  @Override
  public PersonStorageProvider create(KeycloakSession session, ComponentModel model) {
    String baseUri = model.getConfig().getFirst(BASE_URI_PROPERTY);
    String collection = model.getConfig().getFirst(COLLECTION_PROPERTY);
    String clientId = model.getConfig().getFirst(CLIENT_ID_PROPERTY);
    String clientSecret = model.getConfig().getFirst(CLIENT_SECRET_PROPERTY);
    // `URI.create` throws on a malformed or missing token URI, so a bad value fails here before
    // any provider exists.
    URI tokenUri = URI.create(model.getConfig().getFirst(TOKEN_URI_PROPERTY));
    // This key is a literal rather than a constant, so it must stay equal to the "delegateType"
    // property name above.
    String delegateType = model.getConfig().getFirst("delegateType");

    return new PersonStorageProvider(
        clientId, clientSecret, tokenUri, baseUri, collection, delegateType, session, model);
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

    String location = config.getConfig().getFirst(BASE_URI_PROPERTY);
    String collection = config.getConfig().getFirst(COLLECTION_PROPERTY);
    // `requireNonNull` throws a NullPointerException with no message when the setting is absent.
    Objects.requireNonNull(config.getConfig().getFirst(CLIENT_ID_PROPERTY));
    Objects.requireNonNull(config.getConfig().getFirst(CLIENT_SECRET_PROPERTY));
    // The parsed URI is discarded; the call is made only for its exception on bad input.
    URI.create(config.getConfig().getFirst(TOKEN_URI_PROPERTY));

    // The URI is also discarded; the call only checks that location and collection can be built
    // into a URI.
    UriComponentsBuilder.fromUriString(location).path(collection).build().toUri();
  }
}
