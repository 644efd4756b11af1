package edu.byu.hbll.keycloak.user;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import edu.byu.hbll.keycloak.user.model.CclaUserDelegate;
import edu.byu.hbll.keycloak.user.model.User;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.ws.rs.core.UriBuilder;

import org.jboss.logging.Logger;
import org.keycloak.component.ComponentModel;
import org.keycloak.models.GroupModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.models.UserModel;
import org.keycloak.storage.StorageId;
import org.keycloak.storage.UserStorageProvider;
import org.keycloak.storage.user.UserLookupProvider;
import org.keycloak.storage.user.UserQueryProvider;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * A {@link UserStorageProvider} that is backed by a CCLA user service.
 *
 */
@Deprecated
public class CclaUserStorageProvider
    implements UserStorageProvider, UserLookupProvider, UserQueryProvider {

  private static final Logger logger = Logger.getLogger(CclaUserStorageProvider.class);
  /**
   * One client and one mapper are shared by every provider instance, since both are static;
   * configure the mapper only here.
   */
  private static final RestTemplate client = new RestTemplate();
  /**
   * Fields the service sends that User does not declare are ignored instead of failing the parse.
   * The JavaTimeModule lets java.time values be read.
   */
  private static final ObjectMapper mapper =
      new ObjectMapper()
          .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
          .registerModule(new JavaTimeModule());

  private static final String USERNAME_PARAM = "username";
  private static final String START_PARAM = "start";
  private static final String SEARCH_PARAM = "q";
  private static final String MAX_RESULTS_PARAM = "maxResults";

  private static final String GET_USER_PATH = "/users/{username}";
  private static final String GET_USER_COUNT_PATH = "/metadata";
  private static final String GET_USERS_PATH = "/users";
  private static final String SEARCH_PATH = "/search";

  /**
   * These are kept per instance, so each configured component calls its own service with its own
   * credentials.
   */
  private String location;
  private String username;
  private String password;
  private KeycloakSession session;
  private ComponentModel userStorageModel;

  /**
   * Constructs the user service provider.
   *
   * @param session The keycloak session.
   * @param userStorageModel The user storage model.
   */
  public CclaUserStorageProvider(
      String location,
      String username,
      String password,
      KeycloakSession session,
      ComponentModel userStorageModel) {
    this.location = location;
    this.username = username;
    this.password = password;
    this.session = session;
    this.userStorageModel = userStorageModel;

    logger.warn("Jax-rs Client - " + client.getClass().getCanonicalName());
  }

  @Override
  public void close() {}

  @Override
  public UserModel getUserById(RealmModel realm, String id) {
    logger.warn("Getting user service user by ID");
    // The external part of the storage id is taken as the username, so a lookup by id becomes a
    // lookup by username against the service.
    StorageId storageId = new StorageId(id);
    String username = storageId.getExternalId();
    return getUserByUsername(realm, username);
  }

  @Override
  public UserModel getUserByUsername(RealmModel realm, String username) {
    logger.warn("Getting user service user by Username");
    // A not-found status is reported as a missing user. Any other failure from the request or the
    // parse propagates out of this method.
    User user = getUserServiceUser(username);
    return user == null ? null : createUserModel(realm, user);
  }

  @Override
  public UserModel getUserByEmail(RealmModel realm, String email) {
    // Email lookup is not supported. Returning null tells the caller that no user was found.
    return null;
  }

  /**
   * Fetches the user with the given username from the user service.
   *
   * @param username The username of the user.
   * @return The user, or null if the service answers with a not-found status.
   * @throws UncheckedIOException If the user can't be parsed.
   */
  private User getUserServiceUser(String username) {
    URI uri = getUserServiceUserUri(username);

    // A not-found status yields null. Parse failures become UncheckedIOException. Anything else,
    // such as another HTTP error from the client, is wrapped in a RuntimeException. Both are
    // logged first.
    try {
      JsonNode userNode = get(uri);
      logger.warn(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(userNode));
      return mapper.treeToValue(userNode, User.class);
    } catch (HttpClientErrorException.NotFound e) {
      return null;
    } catch (IOException e) {
      logger.error(e.toString(), e);
      throw new UncheckedIOException("Unable to parse User.", e);
    } catch (Exception e) {
      logger.error(e.toString(), e);
      throw new RuntimeException(e);
    }
  }

  protected URI getUserServiceUserUri(String username) {
    // resolveTemplate percent-encodes the value, slashes included, so a username stays one path
    // segment. A null username throws IllegalArgumentException.
    return UriBuilder.fromUri(location).path(GET_USER_PATH).resolveTemplate(USERNAME_PARAM, username).build();
  }

  @Override
  public int getUsersCount(RealmModel realm) {
    URI uri = getUserServiceMetadataUri();
    JsonNode userNode = get(uri);
    // A response without userCount yields 0 rather than an error.
    return userNode.path("userCount").asInt();
  }

  protected URI getUserServiceMetadataUri() {
    return UriBuilder.fromUri(location).path(GET_USER_COUNT_PATH).build();
  }

  @Override
  public Stream<UserModel> getUsersStream(RealmModel realm) {
    // Integer.MAX_VALUE is sent as maxResults to ask for every user in one request.
    return getUsersStream(realm, 0, Integer.MAX_VALUE);
  }

  @Override
  public Stream<UserModel> getUsersStream(RealmModel realm, Integer firstResult, Integer maxResults) {
    URI uri = getUserServiceUsersUri(firstResult, maxResults);
    JsonNode userNode = get(uri);
    // A response without a users array becomes an empty stream.
    return convertJsonNodeToList(realm, userNode.path("users")).stream();
  }

  protected URI getUserServiceUsersUri(int firstResult, int maxResults) {
    return UriBuilder.fromUri(location)
        .path(GET_USERS_PATH)
        .queryParam(START_PARAM, firstResult)
        .queryParam(MAX_RESULTS_PARAM, maxResults)
        .build();
  }

  @Override
  public Stream<UserModel> searchForUserStream(RealmModel realm, String search) {
    return searchForUserStream(realm, search, 0, Integer.MAX_VALUE);
  }

  @Override
  public Stream<UserModel> searchForUserStream(
      RealmModel realm, String search, Integer firstResult, Integer maxResults) {
    URI uri = getUserServiceSearchUri(search, firstResult, maxResults);
    JsonNode userNode = get(uri);
    return convertJsonNodeToList(realm, userNode.path("users")).stream();
  }

  @Override
  public Stream<UserModel> searchForUserStream(RealmModel realm, Map<String, String> params) {
    return searchForUserStream(realm, params, 0, Integer.MAX_VALUE);
  }

  @Override
  public Stream<UserModel> searchForUserStream(
      RealmModel realm, Map<String, String> params, Integer firstResult, Integer maxResults) {
    // Only the values are used. The keys are dropped, and the values are joined with single spaces
    // in the map's iteration order, so {first=Ann, last=Lee} searches for "Ann Lee".
    String query = String.join(" ", params.values());
    return searchForUserStream(realm, query, firstResult, maxResults);
  }

  protected URI getUserServiceSearchUri(String search, int firstResult, int maxResults) {
    return UriBuilder.fromUri(location)
        .path(SEARCH_PATH)
        .queryParam(SEARCH_PARAM, search)
        .queryParam(START_PARAM, firstResult)
        .queryParam(MAX_RESULTS_PARAM, maxResults)
        .build();
  }

  @Override
  public Stream<UserModel> getGroupMembersStream(
      RealmModel realm, GroupModel group, Integer firstResult, Integer maxResults) {
    return Stream.empty();
  }

  @Override
  public Stream<UserModel> getGroupMembersStream(RealmModel realm, GroupModel group) {
    return Stream.empty();
  }

  @Override
  public Stream<UserModel> searchForUserByUserAttributeStream(
      RealmModel realm, String attrName, String attrValue) {
    return Stream.empty();
  }

  /**
   * Issues the given query to the User Service and returns the response as a JsonNode.
   *
   * @param uri The query to issue.
   * @return The response.
   */
  private JsonNode get(URI uri) {
    logger.warn(uri.toString());

    HttpHeaders headers = new HttpHeaders();
    // Every request sends the configured credentials as HTTP Basic authentication. Nothing is
    // cached between calls.
    headers.setBasicAuth(username, password);
    HttpEntity<?> entity = new HttpEntity<>(headers);
    // With RestTemplate's default error handler, error statuses surface as exceptions. On success
    // only the body is kept.
    return client.exchange(uri, HttpMethod.GET, entity, JsonNode.class).getBody();
  }

  /**
   * Converts user nodes to user models.
   *
   * @param realm The realm.
   * @param userNode The user nodes.
   * @return A list of user models.
   * @throws UncheckedIOException If an error occurs parsing a User.
   */
  private List<UserModel> convertJsonNodeToList(RealmModel realm, JsonNode userNode) {
    List<UserModel> results = new LinkedList<>();
    // One element that cannot be parsed aborts the whole conversion, and no partial list is
    // returned. Array order is kept.
    userNode.forEach(
        node -> {
          try {
            User user = mapper.treeToValue(node, User.class);
            results.add(createUserModel(realm, user));
          } catch (IOException e) {
            logger.error(e.toString(), e);
            throw new UncheckedIOException(e);
          }
        });

    return results;
  }

  /**
   * Converts an instance of {@link User} into UserModel.
   *
   * @param user The user object to be converted.
   * @return An instance of UserModel.
   * @see CclaUserDelegate
   */
  protected UserModel createUserModel(RealmModel realm, User user) {
    // Subclasses override this to return their own delegate type.
    return new CclaUserDelegate(user, session, realm, userStorageModel);
  }
}
