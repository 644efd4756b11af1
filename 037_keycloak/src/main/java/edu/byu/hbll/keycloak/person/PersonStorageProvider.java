package edu.byu.hbll.keycloak.person;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;
import edu.byu.hbll.keycloak.person.model.InstitutionPersonDelegate;
import edu.byu.hbll.keycloak.person.model.Person;
import edu.byu.hbll.keycloak.person.model.PersonDelegate;

import java.net.URI;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.keycloak.component.ComponentModel;
import org.keycloak.models.GroupModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.models.UserModel;
import org.keycloak.storage.StorageId;
import org.keycloak.storage.UserStorageProvider;
import org.keycloak.storage.user.UserLookupProvider;
import org.keycloak.storage.user.UserQueryProvider;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Serves people from a remote person service as Keycloak users. Every call builds a URI from
 * `baseUri` and sends it through a RestTemplate that carries the OAuth2 token interceptor and a
 * custom error handler. JSON results are turned into `Person` objects and wrapped in the
 * `UserModel` delegate chosen by `delegateType`. Paged listing reads "documents" from /people,
 * search reads "results" from /search, single lookups GET the person under the collection path,
 * and the count comes from /metadata. Group, attribute and email lookups return nothing.
 */
public class PersonStorageProvider
    implements UserStorageProvider, UserLookupProvider, UserQueryProvider {

  /**
   * Static and shared by all instances; converts each JSON node to a `Person` inside the stream
   * lambdas.
   */
  private static final UncheckedObjectMapper mapper = ObjectMapperFactory.newUnchecked();
  private RestTemplate client;
  private String baseUri;
  private String collection;
  private String delegateType;
  private KeycloakSession session;
  private ComponentModel userStorageModel;

  public PersonStorageProvider(
      String clientId,
      String clientSecret,
      URI tokenUri,
      String baseUri,
      String collection,
      String delegateType,
      KeycloakSession session,
      ComponentModel userStorageModel) {

    OAuth2HttpInterceptor interceptor =
        OAuth2HttpInterceptor.builder()
            .clientId(clientId)
            .clientSecret(clientSecret)
            .tokenUri(tokenUri)
            .build();
    client = new RestTemplate();
    // Each request made by this client gets a bearer token from the interceptor.
    client.getInterceptors().add(interceptor);
    // `getPerson` reads the status from the returned `ResponseEntity`, so this handler decides
    // whether non-2xx answers reach that check.
    client.setErrorHandler(new NoOpResponseErrorHandler());

    this.baseUri = baseUri;
    this.collection = collection;
    this.delegateType = delegateType;
    this.session = session;
    this.userStorageModel = userStorageModel;
  }

  @Override
  public void close() {}

  @Override
  public Stream<UserModel> getGroupMembersStream(RealmModel realm, GroupModel group) {
    return Stream.empty();
  }

  @Override
  public Stream<UserModel> getGroupMembersStream(
      RealmModel realm, GroupModel group, Integer firstResult, Integer maxResults) {
    return Stream.empty();
  }

  @Override
  public Stream<UserModel> getUsersStream(RealmModel realm) {
    // The maximum page size is sent as maxResults=2147483647.
    return getUsersStream(realm, 0, Integer.MAX_VALUE);
  }

  @Override
  public Stream<UserModel> getUsersStream(RealmModel realm, Integer firstResult, Integer maxResults) {
    // For example, firstResult 20 and maxResults 10 give `baseUri` followed by
    // /people?first=20&maxResults=10.
    URI uri =
        UriComponentsBuilder.fromUriString(baseUri)
            .path("/")
            .path("people")
            .queryParam("first", firstResult)
            .queryParam("maxResults", maxResults)
            .build()
            .toUri();
    // `path` yields a missing node when "documents" is absent, and that node iterates as empty, so
    // the stream is empty rather than failing.
    return StreamSupport.stream(client.getForObject(uri, JsonNode.class)
        .path("documents")
        .spliterator(),
        false)
        .map(node -> mapper.treeToValue(node, Person.class))
        .map(person -> getDelegate(person, realm));
  }

  @Override
  public int getUsersCount(RealmModel realm) {
    URI uri = UriComponentsBuilder.fromUriString(baseUri).path("/metadata").build().toUri();
    JsonNode node = client.getForObject(uri, JsonNode.class);
    // `asInt` gives 0 when "personCount" is missing.
    return node.path("personCount").asInt();
  }

  @Override
  public Stream<UserModel> searchForUserStream(RealmModel realm, String search) {
    return searchForUserStream(realm, search, 0, Integer.MAX_VALUE);
  }

  @Override
  public Stream<UserModel> searchForUserStream(RealmModel realm, Map<String, String> params) {
    return searchForUserStream(realm, params, 0, Integer.MAX_VALUE);
  }

  @Override
  public Stream<UserModel> searchForUserStream(
      RealmModel realm, String search, Integer firstResult, Integer maxResults) {

    // A null or blank term lists all users instead, using the /people paging.
    if (search == null || search.trim().isEmpty()) {
      return getUsersStream(realm, firstResult, maxResults);
    }

    // This endpoint uses different paging names from /people: for example, search "ann" gives
    // /search?q=ann&start=0&max=2147483647.
    URI uri =
        UriComponentsBuilder.fromUriString(baseUri)
            .path("/")
            .path("search")
            .queryParam("q", search)
            .queryParam("start", firstResult)
            .queryParam("max", maxResults)
            .build()
            .toUri();

    return StreamSupport.stream(client.getForObject(uri, JsonNode.class)
        .path("results")
        .spliterator(),
        false)
        .map(node -> mapper.treeToValue(node, Person.class))
        .map(person -> getDelegate(person, realm));
  }

  @Override
  public Stream<UserModel> searchForUserStream(
      RealmModel realm, Map<String, String> params, Integer firstResult, Integer maxResults) {
    // Values are joined in map iteration order, for example {first=Ann, last=Lee} becomes "Ann
    // Lee". An empty map gives "", which falls back to the full listing.
    String query = String.join(" ", params.values());
    return searchForUserStream(realm, query, firstResult, maxResults);
  }

  @Override
  public Stream<UserModel> searchForUserByUserAttributeStream(
      RealmModel realm, String attributeName, String attributeValue) {
    return Stream.empty();
  }

  @Override
  public UserModel getUserByEmail(RealmModel realm, String email) {
    // Always null, so this provider never finds a user by email.
    return null;
  }

  @Override
  public UserModel getUserById(RealmModel realm, String id) {
    System.out.println("######## getUserById id: " + id);
    // The external-id part of the Keycloak storage id is used as the username for the lookup.
    StorageId storageId = new StorageId(id);
    String username = storageId.getExternalId();
    return getUserByUsername(realm, username);

  }

  @Override
  public UserModel getUserByUsername(RealmModel realm, String username) {

    System.out.println("######## getUserByUsername username: " + username);
    Person person = getPerson(username);
    if (person == null) {
      return null;
    }
    return getDelegate(person, realm);
  }

  private Person getPerson(String identifier) {
    System.out.println("######## getPerson username: " + identifier);

    // As path segments these would be read as relative path steps, not as a name.
    if (identifier.equals(".") || identifier.equals("..")) {
      return null;
    }
    // `pathSegment` plus `encode` keeps the identifier as one segment, so "a/b" becomes a%2Fb.
    // With collection "documents" and "jdoe" the URI is `baseUri`/documents/jdoe?wait=true.
    URI uri = UriComponentsBuilder.fromUriString(baseUri)
            .path("/")
            .path(collection)
            .path("/")
            .pathSegment(identifier)
            .queryParam("wait", true)
            .build()
            .encode()
            .toUri();

    // A 404 from the service means no such person exists
    ResponseEntity<Person> response = client.getForEntity(uri, Person.class);
    // A missing person gives null, which `getUserByUsername` passes on as "no such user".
    if (response.getStatusCode() == HttpStatus.NOT_FOUND) {
      return null;
    }
    // Any other non-2xx status is raised as an error rather than returned as an empty user.
    if (!response.getStatusCode().is2xxSuccessful()) {
      throw new IllegalStateException("Person service returned " + response.getStatusCode());
    }
    return response.getBody();
  }

  private UserModel getDelegate(Person person, RealmModel realm) {
    // These strings must equal the options in the factory's delegateType list; any other value
    // throws.
    if (delegateType.equals("CCLA Person Delegate")) {
      return new PersonDelegate(person, session, realm, userStorageModel);
    } else if (delegateType.equals("Institution Person Delegate")) {
      return new InstitutionPersonDelegate(person, session, realm, userStorageModel);
    } else {
      throw new IllegalStateException(delegateType + " is not a valid delegate type.");
    }
  }
}
