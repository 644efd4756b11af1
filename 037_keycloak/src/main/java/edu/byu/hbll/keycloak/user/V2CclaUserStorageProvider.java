/*
 * Serves Keycloak user lookups, counts, listings and searches from a user service over HTTP,
 * authenticating with an OAuth2 client-credentials bearer token. Each public query builds a URI
 * with one of the protected builders, fetches JSON through get, and maps each user node through
 * User into a CclaUserDelegate. Before each request, get calls login, which fetches a token from
 * tokenUri only when the cached one has expired. The token and its expiry are instance state
 * shared by all calls on one provider. Lookup by username turns any failure into null, while
 * count, listing and search let errors propagate.
 */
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
import java.time.Instant;
import java.util.Arrays;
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
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * A {@link UserStorageProvider} that is backed by a CCLA user service.
 *
 */
@Deprecated
public class V2CclaUserStorageProvider
    implements UserStorageProvider, UserLookupProvider, UserQueryProvider {

  /**
   * Shared by all instances: one HTTP client, and one JSON mapper that ignores unknown properties
   * and reads java.time types.
   */
  private static final Logger logger = Logger.getLogger(V2CclaUserStorageProvider.class);
  private static final RestTemplate client = new RestTemplate();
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

  private String location;
  private String clientId;
  private String clientSecret;
  private String tokenUri;
  private KeycloakSession session;
  private ComponentModel userStorageModel;

  /**
   * Cached bearer token, which stays null until the first login.
   */
  private String token;
  /**
   * Starting at EPOCH makes the first expiry check fail, so the first request always fetches a
   * token.
   */
  private Instant expiration = Instant.EPOCH;

  /**
   * Constructs the user service provider.
   *
   * @param session The keycloak session.
   * @param userStorageModel The user storage model.
   */
  public V2CclaUserStorageProvider(
      String location,
      String clientId,
      String clientSecret,
      String tokenUri,
      KeycloakSession session,
      ComponentModel userStorageModel) {
    this.location = location;
    this.clientId = clientId;
    this.clientSecret = clientSecret;
    this.tokenUri = tokenUri;
    this.session = session;
    this.userStorageModel = userStorageModel;

    logger.warn("Jax-rs Client - " + client.getClass().getCanonicalName());
  }

  @Override
  public void close() {}

  @Override
  public UserModel getUserById(RealmModel realm, String id) {
    logger.warn("Getting user service user by ID");
    // The external part of the Keycloak storage ID is used as the username.
    StorageId storageId = new StorageId(id);
    String username = storageId.getExternalId();
    return getUserByUsername(realm, username);
  }

  @Override
  public UserModel getUserByUsername(RealmModel realm, String username) {
    // Any exception is swallowed and reported as no user, whether it comes from an HTTP error such
    // as not found, a token request or a parse. Failures inside getUserServiceUser are logged
    // there first.
    try {
      logger.warn("Getting user service user by Username");
      User user = getUserServiceUser(username);
      return createUserModel(realm, user);
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public UserModel getUserByEmail(RealmModel realm, String email) {
    return null;
  }

  /**
   * Fetches the user with the given username from the user service.
   *
   * @param username The username of the user.
   * @return The user.
   * @throws UncheckedIOException If the user can't be parsed.
   */
  private User getUserServiceUser(String username) {
    URI uri = getUserServiceUserUri(username);

    // Parse failures become UncheckedIOException. Every other failure, including HTTP errors from
    // the client, becomes RuntimeException. Both are logged before they are thrown.
    try {
      JsonNode userNode = get(uri);
      logger.warn(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(userNode));
      return mapper.treeToValue(userNode, User.class);
    } catch (IOException e) {
      logger.error(e.toString(), e);
      throw new UncheckedIOException("Unable to parse User.", e);
    } catch (Exception e) {
      logger.error(e.toString(), e);
      throw new RuntimeException(e);
    }
  }

  protected URI getUserServiceUserUri(String username) {
    return UriBuilder.fromUri(location).path(GET_USER_PATH).resolveTemplate(USERNAME_PARAM, username).build();
  }

  @Override
  public int getUsersCount(RealmModel realm) {
    URI uri = getUserServiceMetadataUri();
    JsonNode userNode = get(uri);
    // path returns a missing node when userCount is absent, and asInt then gives 0.
    return userNode.path("userCount").asInt();
  }

  protected URI getUserServiceMetadataUri() {
    return UriBuilder.fromUri(location).path(GET_USER_COUNT_PATH).build();
  }

  @Override
  public Stream<UserModel> getUsersStream(RealmModel realm) {
    // Passing 0 and Integer.MAX_VALUE asks the service for every user, starting from the first.
    return getUsersStream(realm, 0, Integer.MAX_VALUE);
  }

  @Override
  public Stream<UserModel> getUsersStream(RealmModel realm, Integer firstResult, Integer maxResults) {
    URI uri = getUserServiceUsersUri(firstResult, maxResults);
    JsonNode userNode = get(uri);
    // A response without a users field yields a missing node, which forEach treats as empty, so
    // the stream is empty.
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
    // Only the map's values are used, joined with spaces, and the keys are dropped. For example,
    // {first=Ann, last=Lee} searches for "Ann Lee", in the map's iteration order.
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
    // Must run before the header is built, so that token holds a current value.
    login();

    HttpHeaders headers = new HttpHeaders();
    headers.setBearerAuth(token);
    HttpEntity<?> entity = new HttpEntity<>(headers);
    return client.exchange(uri, HttpMethod.GET, entity, JsonNode.class).getBody();
  }

  /** Obtains a new access token via client credentials unless the current one is still valid. */
  private synchronized void login() {
    // Reuses the cached token while the current time is still before its expiry.
    if (Instant.now().isBefore(expiration)) {
      return;
    }

    HttpHeaders headers = new HttpHeaders();
    headers.setBasicAuth(clientId, clientSecret);
    headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
    headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));

    // The client credentials travel in the basic auth header, and the form body names only the
    // grant type.
    HttpEntity<String> entity = new HttpEntity<String>("grant_type=client_credentials", headers);

    ResponseEntity<JsonNode> responseEntity =
        client.exchange(tokenUri, HttpMethod.POST, entity, JsonNode.class);

    JsonNode response = responseEntity.getBody();
    token = response.path("access_token").asText();
    // One second is taken off the reported lifetime, so expires_in 300 gives a token reused for
    // 299 seconds. A missing expires_in reads as 0, which sets the expiry one second in the past,
    // so the next request logs in again.
    expiration = Instant.now().plusSeconds(response.path("expires_in").asInt() - 1);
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
    // Nodes are parsed in order. The first parse failure aborts the whole conversion with
    // UncheckedIOException, and users already converted are discarded.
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
    return new CclaUserDelegate(user, session, realm, userStorageModel);
  }
}
