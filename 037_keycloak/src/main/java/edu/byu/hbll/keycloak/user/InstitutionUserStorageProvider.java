/*
 * Narrows the CCLA user storage provider to one institution by overriding only its four URI
 * builders and its user model factory. The inherited lookup, count, listing and search methods
 * call these overrides, so every request path carries the institution and every result is wrapped
 * in an InstitutionUserDelegate. Authentication, HTTP calls and JSON parsing stay in the
 * superclass.
 */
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
 * A {@link UserStorageProvider} that is backed by a CCLA user service.
 *
 */
@Deprecated
public class InstitutionUserStorageProvider extends CclaUserStorageProvider {

  /**
   * These names repeat the superclass constants because those are private. The template names must
   * match the placeholders in the paths below for resolveTemplate to fill them.
   */
  private static final String USERNAME_PARAM = "username";
  private static final String START_PARAM = "start";
  private static final String SEARCH_PARAM = "q";
  private static final String MAX_RESULTS_PARAM = "maxResults";
  private static final String INSTITUTION_PARAM = "institution";

  private static final String GET_USER_PATH = "/users/{institution}:{username}";
  private static final String GET_USER_COUNT_PATH = "/institutions/{institution}/metadata";
  private static final String GET_USERS_PATH = "/institutions/{institution}/users";
  private static final String SEARCH_PATH = "/institutions/{institution}/search";

  /**
   * The superclass holds its own copies of these values in private fields, so this class stores
   * them again for use in the overridden methods.
   */
  private String location;
  private String institution;
  private KeycloakSession session;
  private ComponentModel userStorageModel;

  /**
   * Constructs the user service provider.
   *
   * @param session The keycloak session.
   * @param userStorageModel The user storage model.
   */
  public InstitutionUserStorageProvider(
      String location,
      String institution,
      String username,
      String password,
      KeycloakSession session,
      ComponentModel userStorageModel) {
    // Runs before the fields below are assigned. The superclass constructor only stores values and
    // logs, so no overridden builder runs while location or institution is still null.
    super(location, username, password, session, userStorageModel);
    this.location = location;
    this.institution = institution;
    this.session = session;
    this.userStorageModel = userStorageModel;
  }

  /**
   * Builds the URI of the given user within the configured institution.
   *
   * @param username The username of the user.
   * @return The user's URI.
   */
  @Override
  protected URI getUserServiceUserUri(String username) {

    return UriBuilder.fromUri(location)
        .path(GET_USER_PATH)
        .resolveTemplate(INSTITUTION_PARAM, institution)
        .resolveTemplate(USERNAME_PARAM, username)
        .build();
  }

  @Override
  protected URI getUserServiceMetadataUri() {
    return UriBuilder.fromUri(location)
        .path(GET_USER_COUNT_PATH)
        .resolveTemplate(INSTITUTION_PARAM, institution)
        .build();
  }

  @Override
  protected URI getUserServiceUsersUri(int firstResult, int maxResults) {
    // The institution fills the path, and paging goes in the query. For example, firstResult 0 and
    // maxResults 20 give .../institutions/abc/users?start=0&maxResults=20.
    return UriBuilder.fromUri(location)
        .path(GET_USERS_PATH)
        .resolveTemplate(INSTITUTION_PARAM, institution)
        .queryParam(START_PARAM, firstResult)
        .queryParam(MAX_RESULTS_PARAM, maxResults)
        .build();
  }

  @Override
  protected URI getUserServiceSearchUri(String search, int firstResult, int maxResults) {
    return UriBuilder.fromUri(location)
        .path(SEARCH_PATH)
        .resolveTemplate(INSTITUTION_PARAM, institution)
        .queryParam(SEARCH_PARAM, search)
        .queryParam(START_PARAM, firstResult)
        .queryParam(MAX_RESULTS_PARAM, maxResults)
        .build();
  }

  @Override
  protected UserModel createUserModel(RealmModel realm, User user) {
    // Uses this class's own session and model fields, which hold the same objects that were passed
    // to the superclass.
    return new InstitutionUserDelegate(user, session, realm, userStorageModel);
  }
}
