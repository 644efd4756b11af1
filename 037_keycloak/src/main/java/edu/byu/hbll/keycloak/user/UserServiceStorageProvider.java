package edu.byu.hbll.keycloak.user;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import edu.byu.hbll.keycloak.user.model.User;
import edu.byu.hbll.keycloak.user.model.UserServiceDelegate;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.NotFoundException;
import javax.ws.rs.client.Client;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.client.JerseyClientBuilder;
import org.glassfish.jersey.jackson.JacksonFeature;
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

/**
 * Implementation of the interfaces for a User Service user storage provider.
 */
public class UserServiceStorageProvider
    implements UserStorageProvider, UserLookupProvider, UserQueryProvider {

  private static final Logger logger = Logger.getLogger(UserServiceStorageProvider.class);

  /** Object used to communicate with the User Service. */
  private static final Client client = new JerseyClientBuilder().build().register(JacksonFeature.class);

  /** A preconfigured mapper for processing User Service data. */
  private static final ObjectMapper mapper =
      new ObjectMapper().registerModule(new JavaTimeModule());

  /**
   * These names must match the brace placeholders in the path templates below; a placeholder left
   * unresolved makes UriBuilder.build throw IllegalArgumentException.
   */
  private static final String INSTITUTION_PARAM = "institution";

  private static final String USERNAME_PARAM = "username";

  private static final String START_PARAM = "start";

  private static final String SEARCH_PARAM = "q";

  private static final String MAX_RESULTS_PARAM = "maxResults";

  /**
   * Institution and username share one path segment, e.g. institution "abc" and username "u1" give
   * /users/abc:u1.
   */
  private static final String GET_USER_PATH = "/users/{institution}:{username}";

  private static final String GET_USER_COUNT_PATH = "/institutions/{institution}/metadata";

  private static final String GET_USERS_PATH = "/institutions/{institution}/users";

  private static final String SEARCH_PATH = "/institutions/{institution}/search";

  /** The location of the User Service. */
  private String location;

  /** The default institution to use when searching for users from the User Service. */
  private String institution;

  /** Authorization header used to communicate with the User Service. */
  private String authHeader;

  /** The session associated with the user storage provider. */
  private KeycloakSession session;

  /** The storage model. */
  private ComponentModel userStorageModel;

  /**
   * Initialize the User Service storage provider.
   *
   * @param location The location of the User Service.
   * @param institution The institution to use.
   * @param username The User Service username.
   * @param password The User Service password.
   * @param session The Keycloak session.
   * @param userStorageModel The user storage model.
   */
  public UserServiceStorageProvider(
      String location,
      String institution,
      String username,
      String password,
      KeycloakSession session,
      ComponentModel userStorageModel) {
    this.location = location;
    this.institution = institution;

    // Basic credentials are built once here and sent on every request, e.g. username "u" and
    // password "p" give "Basic dTpw".
    String headerContents = username + ":" + password;
    String headerContentsEncoded = Base64.getEncoder().encodeToString(headerContents.getBytes());
    this.authHeader = "Basic " + headerContentsEncoded;

    this.session = session;
    this.userStorageModel = userStorageModel;

    // The client is static, so every provider instance reports and uses the same implementation.
    logger.warn("Jax-rs Client - " + client.getClass().getCanonicalName());
  }

  @Override
  public void close() {
    // Do nothing.
  }

  @Override
  public UserModel getUserById(String id, RealmModel realm) {
    logger.warn("Getting user service user by ID");
    // Keycloak ids for federated users have the form "f:<componentId>:<externalId>"; the external
    // part is used directly as the User Service username.
    StorageId storageId = new StorageId(id);
    String username = storageId.getExternalId();
    return getUserByUsername(username, realm);
  }

  @Override
  public UserModel getUserByUsername(String username, RealmModel realm) {
    logger.warn("Getting user service user by Username");
    // An error response from the service surfaces as an exception from the client; a not-found
    // response means the service does not know the user, so null is returned.
    User user;
    try {
      user = getUserServiceUser(username);
    } catch (NotFoundException e) {
      return null;
    }
    return new UserServiceDelegate(user, session, realm, userStorageModel);
  }

  @Override
  public UserModel getUserByEmail(String email, RealmModel realm) {
    // Not implemented
    return null;
  }

  /**
   * Gets a user from the User Service using his username.
   *
   * @param username The username to search for.
   * @return A user object from the User Service.
   */
  private User getUserServiceUser(String username) {
    // resolveTemplate percent-encodes the value, slashes included, so a username cannot add path
    // segments.
    URI uri =
        UriBuilder.fromUri(location)
            .path(GET_USER_PATH)
            .resolveTemplate(INSTITUTION_PARAM, institution)
            .resolveTemplate(USERNAME_PARAM, username)
            .build();
    logger.warn(uri.toString());

    JsonNode userNode =
        client
            .target(uri)
            .request()
            .header(HttpHeaders.AUTHORIZATION, authHeader)
            .get(JsonNode.class);

    // Parsing errors are rethrown unchecked because the Keycloak interface methods cannot declare
    // IOException.
    try {
      logger.warn(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(userNode));
      return mapper.treeToValue(userNode, User.class);
    } catch (IOException e) {
      logger.error(e.toString(), e);
      throw new UncheckedIOException("Unable to parse User.", e);
    }
  }

  @Override
  public int getUsersCount(RealmModel realm) {
    URI uri =
        UriBuilder.fromUri(location)
            .path(GET_USER_COUNT_PATH)
            .resolveTemplate(INSTITUTION_PARAM, institution)
            .build();
    logger.warn(uri.toString());

    JsonNode userNode =
        client
            .target(uri)
            .request()
            .header(HttpHeaders.AUTHORIZATION, authHeader)
            .get(JsonNode.class);

    // path() yields a missing node when "userCount" is absent, and asInt then returns 0, so a
    // missing or non-numeric count reads as zero.
    return userNode.path("userCount").asInt();
  }

  @Override
  public List<UserModel> getUsers(RealmModel realm) {
    // Integer.MAX_VALUE stands for no limit and is sent as maxResults=2147483647.
    return getUsers(realm, 0, Integer.MAX_VALUE);
  }

  @Override
  public List<UserModel> getUsers(RealmModel realm, int firstResult, int maxResults) {
    // Paging values are passed to the service unchanged as start and maxResults.
    URI uri =
        UriBuilder.fromUri(location)
            .path(GET_USERS_PATH)
            .resolveTemplate(INSTITUTION_PARAM, institution)
            .queryParam(START_PARAM, firstResult)
            .queryParam(MAX_RESULTS_PARAM, maxResults)
            .build();
    logger.warn(uri.toString());

    JsonNode userNode =
        client
            .target(uri)
            .request()
            .header(HttpHeaders.AUTHORIZATION, authHeader)
            .get(JsonNode.class);

    return convertJsonNodeToList(userNode, realm);
  }

  @Override
  public List<UserModel> searchForUser(String search, RealmModel realm) {
    return searchForUser(search, realm, 0, Integer.MAX_VALUE);
  }

  @Override
  public List<UserModel> searchForUser(String search, RealmModel realm, int firstResult, int maxResults) {
    // queryParam encodes the search text, so spaces and special characters in it are allowed.
    URI uri =
        UriBuilder.fromUri(location)
            .path(SEARCH_PATH)
            .resolveTemplate(INSTITUTION_PARAM, institution)
            .queryParam(SEARCH_PARAM, search)
            .queryParam(START_PARAM, firstResult)
            .queryParam(MAX_RESULTS_PARAM, maxResults)
            .build();
    logger.warn(uri.toString());

    JsonNode userNode =
        client
            .target(uri)
            .request()
            .header(HttpHeaders.AUTHORIZATION, authHeader)
            .get(JsonNode.class);

    return convertJsonNodeToList(userNode, realm);
  }

  @Override
  public List<UserModel> searchForUser(Map<String, String> params, RealmModel realm) {
    return searchForUser(params, realm, 0, Integer.MAX_VALUE);
  }

  @Override
  public List<UserModel> searchForUser(
      Map<String, String> params, RealmModel realm, int firstResult, int maxResults) {
    // Flatten map by only using the values
    String query = String.join(" ", params.values());
    // Keys are dropped and values are joined with single spaces in the map's iteration order, e.g.
    // {first=Ann, last=Lee} becomes "Ann Lee"; an empty map searches for "".
    return searchForUser(query, realm, firstResult, maxResults);
  }

  @Override
  public List<UserModel> getGroupMembers(RealmModel realm, GroupModel group, int firstResult, int maxResults) {
    // Group membership is not backed by the service, so these lookups always return an empty list.
    return Collections.emptyList();
  }

  @Override
  public List<UserModel> getGroupMembers(RealmModel realm, GroupModel group) {
    return Collections.emptyList();
  }

  @Override
  public List<UserModel> searchForUserByUserAttribute(
      String attrName, String attrValue, RealmModel realm) {
    // Attribute search is not supported and always yields an empty list.
    return Collections.emptyList();
  }

  /**
   * Converts a JsonNode containing an array of User Service user JSON objects into a list of
   * Keycloak UserModels.
   *
   * @param userNode The JsonNode with users to convert
   * @param realm The Keycloak realm
   * @return A List of UserModels
   */
  private List<UserModel> convertJsonNodeToList(JsonNode userNode, RealmModel realm) {
    List<UserModel> results = new LinkedList<>();
    // forEach walks array elements; on an object node it walks the field values, and on a scalar
    // it does nothing and the result is empty.
    userNode.forEach(
        node -> {
          try {
            User user = mapper.treeToValue(node, User.class);
            results.add(new UserServiceDelegate(user, session, realm, userStorageModel));
          } catch (IOException e) {
            logger.error(e.toString(), e);
            // One element that fails to map aborts the whole result, not just that user.
            throw new UncheckedIOException(e);
          }
        });

    return results;
  }
}
