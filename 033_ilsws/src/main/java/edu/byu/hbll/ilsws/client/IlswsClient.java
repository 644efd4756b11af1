package edu.byu.hbll.ilsws.client;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;
import edu.byu.hbll.misc.Strings;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/** ILSWS client for making calls to the ILSWS REST service. */
@Slf4j
@JsonDeserialize(using = IlswsClient.Deserializer.class)
public final class IlswsClient {

  /** Shared instance that can be used if no configuration is needed. */
  public static final UncheckedObjectMapper OBJECT_MAPPER = ObjectMapperFactory.newUnchecked();

  /** Endpoint for staff login. */
  private static final URI STAFF_LOGIN_ENDPOINT = URI.create("user/staff/login");

  /** Endpoint for patron login. */
  private static final URI PATRON_LOGIN_ENDPOINT = URI.create("user/patron/login");

  /** Shared REST client used for all requests. */
  private static final RestTemplate client = new RestTemplate();

  /** Read-only headers added to all requests. */
  private final HttpHeaders ilswsHeaders;

  /** Base url to ILS Web Services. Make sure to have the trailing slash. */
  @Getter private final URI baseUri;

  /** The ILSWS 'x-sirs-clientID' header for API requests. */
  @Getter private final String clientId;

  /** The 'SD-Originating-App-Id' header for API requests. */
  @Getter private final String appId;

  /** The 'Accept-Language' header in ISO 639-1 format. https://www.loc.gov/standards/iso639-2/ */
  @Getter private final String localization;

  /** The 'SD-Working-LibraryID' header for API requests. */
  @Getter private final String workingLibrary;

  /** The ILSWS 'override' value. */
  @Getter private final String override;

  /** A map of user credentials for logging in. */
  @Getter private final Map<String, String> authentication;

  /** Session token from the last login. */
  @Getter private String sessionToken;

  /** Session level of the last login. */
  @Getter private IlswsSession.Level sessionLevel;

  /** Login name. */
  public String getUser() {
    return authentication.get("login");
  }

  /** Password. */
  public String getPassword() {
    return authentication.get("password");
  }

  /** Returns an immutable map of the given arguments */
  private static Map<String, String> buildAuthentication(String user, String password) {
    // The keys login and password are the JSON field names posted as the login body. The map is
    // unmodifiable, so withAuthentication is the only way to change credentials.
    Map<String, String> authentication = new HashMap<>(2);
    authentication.put("login", user);
    authentication.put("password", password);
    return Collections.unmodifiableMap(authentication);
  }

  /** Private constructor to prevent direct instantiation. */
  private IlswsClient(Builder builder) {
    baseUri = builder.baseUri;
    clientId = builder.clientId;
    appId = builder.appId;
    localization = builder.localization;
    workingLibrary = builder.workingLibrary;
    override = builder.override;
    authentication = buildAuthentication(builder.user, builder.password);

    // The headers are built once and made read-only. Each request copies them before adding its
    // own values.
    HttpHeaders tempHeaders = new HttpHeaders();
    tempHeaders.add(IlswsHeaders.X_SIRS_CLIENT_ID, clientId);
    tempHeaders.add(IlswsHeaders.SD_ORIGINATING_APP_ID, appId);
    tempHeaders.add(IlswsHeaders.SD_WORKING_LIBRARY_ID, workingLibrary);
    tempHeaders.add(HttpHeaders.ACCEPT_LANGUAGE, localization);
    tempHeaders.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
    ilswsHeaders = HttpHeaders.readOnlyHttpHeaders(tempHeaders);
  }

  /** Private constructor to prevent direct instantiation. */
  private IlswsClient(IlswsClient template, String user, String password) {
    baseUri = template.baseUri;
    clientId = template.clientId;
    appId = template.appId;
    localization = template.localization;
    workingLibrary = template.workingLibrary;
    override = template.override;
    authentication = buildAuthentication(user, password);

    HttpHeaders tempHeaders = new HttpHeaders();
    tempHeaders.add(IlswsHeaders.X_SIRS_CLIENT_ID, clientId);
    tempHeaders.add(IlswsHeaders.SD_ORIGINATING_APP_ID, appId);
    tempHeaders.add(IlswsHeaders.SD_WORKING_LIBRARY_ID, workingLibrary);
    tempHeaders.add(HttpHeaders.ACCEPT_LANGUAGE, localization);
    tempHeaders.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
    ilswsHeaders = HttpHeaders.readOnlyHttpHeaders(tempHeaders);
  }

  /** Return a new IlswsClient with the given user credentials. */
  public IlswsClient withAuthentication(String user, String password) {
    // The session token and level are not copied, so the returned client starts logged out until
    // its first login or 401 retry.
    return new IlswsClient(this, user, password);
  }

  /** Convenience method for logging in from basic information. */
  public IlswsClient login() {
    // With no earlier login, staff is tried first and a 401 falls back to patron. After a login
    // the same level is reused, so a re-login never switches level.
    if (sessionLevel == null) {
      try {
        return login(IlswsSession.Level.STAFF);
      } catch (HttpClientErrorException.Unauthorized e) {
        return login(IlswsSession.Level.PATRON);
      }
    } else {
      return login(sessionLevel);
    }
  }

  /**
   * Convenience method for logging in from basic information.
   *
   * @param sessionLevel The level (staff or patron) to login
   */
  public IlswsClient login(IlswsSession.Level sessionLevel) {
    log.debug("Attempting to login");

    // A client built without authentication fails here, before any call is made.
    Objects.requireNonNull(sessionLevel);
    Strings.requireNonBlank(authentication.get("login"));
    Strings.requireNonBlank(authentication.get("password"));

    URI endpoint =
        IlswsSession.Level.STAFF.equals(sessionLevel) ? STAFF_LOGIN_ENDPOINT : PATRON_LOGIN_ENDPOINT;

    // This uses invokeOnce, not invoke, so a 401 goes to the caller instead of starting another
    // login. login() relies on that to fall back to patron. The token is left out so a stale one
    // is not sent.
    JsonNode body =
        newRequest(endpoint)
            .httpMethod(HttpMethod.POST)
            .body(authentication)
            .excludeToken(true)
            .invokeOnce(JsonNode.class);

    IlswsSession session = OBJECT_MAPPER.treeToValue(body, IlswsSession.class);
    // The client is updated in place and returned, so every later request from it carries this
    // token. A response without a token is only logged, not rejected.
    sessionToken = session.getSessionToken();
    this.sessionLevel = sessionLevel;

    if (!Strings.isBlank(sessionToken)) {
      log.debug("Login successful. Setting token.");
    } else {
      log.warn("Logging in did not set a sessionToken. Session Level: {}", sessionLevel);
    }

    return this;
  }

  /**
   * Returns a new request instance to be configured and then made.
   *
   * @param endpoint The endpoint to request.
   */
  public Request newRequest(URI endpoint) {
    return new Request(this, endpoint);
  }

  /**
   * A single configurable call. The session token is read from the enclosing client when the
   * request is invoked, so a login between building and invoking is picked up.
   */
  public class Request {

    /** Instance that this request belongs to. */
    private IlswsClient client;

    /** Request target. */
    private URI uri;

    /** HTTP method. */
    private HttpMethod method = HttpMethod.GET;

    /** Request body. */
    private Object body;

    /** Prompt return header. */
    private String prompt;

    /** Whether or not this request is a multipart request. */
    private boolean isMultipart = false;

    /** True if the session token should be excluded. */
    private boolean excludeToken = false;

    /** Returns a new request to a base URI. */
    public Request(IlswsClient client, URI endpoint) {
      this.client = client;
      uri = baseUri.resolve(endpoint);
    }

    /**
     * Set the body that will be included in the request.
     *
     * @param body the body
     * @return this request
     */
    public Request body(Object body) {
      this.body = body;
      return this;
    }

    /**
     * Sets the SD-Prompt-Return header to the given string.
     *
     * @param prompt The prompt to return.
     */
    public Request prompt(String prompt) {
      this.prompt = prompt;
      return this;
    }

    /** Adds a multipart/form-data Content-Type header to the request. */
    public Request isMultipart(boolean isMultipart) {
      this.isMultipart = isMultipart;
      return this;
    }

    /**
     * Set if the session token should be excluded. This is set to true when communicating with
     * the login endpoints.
     *
     * @param excludeToken True if the session's token should be excluded
     * @return This request
     */
    public Request excludeToken(boolean excludeToken) {
      this.excludeToken = excludeToken;
      return this;
    }

    /**
     * Set the HTTP verb for the request.
     *
     * @param method http method
     * @return The request
     */
    public Request httpMethod(HttpMethod method) {
      this.method = method;
      return this;
    }

    /** Sets the HTTP method to GET. */
    public Request get() {
      this.method = HttpMethod.GET;
      return this;
    }

    /** Sets the HTTP method to POST. */
    public Request post() {
      this.method = HttpMethod.POST;
      return this;
    }

    /** Sets the HTTP method to PUT. */
    public Request put() {
      this.method = HttpMethod.PUT;
      return this;
    }

    /** Sets the HTTP method to DELETE. */
    public Request delete() {
      this.method = HttpMethod.DELETE;
      return this;
    }

    /**
     * Make the request and return a {@link JsonNode} with the results.
     *
     * @return JsonNode with the results of the request
     * @throws IlswsClientException if an error occurs during the request
     */
    public JsonNode invoke() throws IlswsClientException {
      return invoke(JsonNode.class);
    }

    /**
     * Make the request and return an object of the given type with the results.
     *
     * @param type The type to return.
     * @return an instance of the type given from the results parsed in the body
     * @throws IlswsClientException if an error occurs during the request
     */
    public <T> T invoke(Class<T> type) throws IlswsClientException {
      try {
        // IlswsClientException is itself a RestClientException, so failures from the retry's login
        // are wrapped the same way.
        return invokeWithRetry(type);
      } catch (RestClientException e) {
        throw new IlswsClientException(method, uri, e);
      }
    }

    /** Invoke once. If the request returns unauthorized, attempt to re-login and try again. */
    private <T> T invokeWithRetry(Class<T> type) {
      try {
        return invokeOnce(type);
      } catch (HttpClientErrorException.Unauthorized e) {
        // Only one retry is made, and a second 401 propagates. For requests from newRequest,
        // client is this enclosing instance, so the retry sends the new token.
        client.login();
        return invokeOnce(type);
      }
    }

    /** Invoke once. */
    private <T> T invokeOnce(Class<T> type) {
      HttpHeaders headers = new HttpHeaders();
      // ilswsHeaders is read-only, so it is copied into a mutable set first.
      headers.addAll(ilswsHeaders);

      if (!Strings.isBlank(prompt)) {
        headers.put(IlswsHeaders.SD_PROMPT_RETURN, Collections.singletonList(prompt));
      }

      if (isMultipart) {
        headers.set(HttpHeaders.CONTENT_TYPE, "multipart/form-data");
      }

      // The token is sent only once a login has set one, and login requests leave it out.
      if (!excludeToken && sessionToken != null) {
        headers.put(IlswsHeaders.X_SIRS_SESSION_TOKEN, List.of(sessionToken));
      }

      HttpEntity entity =
          Objects.isNull(this.body) ? new HttpEntity(headers) : new HttpEntity(this.body, headers);
      return (T) IlswsClient.client.exchange(uri, method, entity, type).getBody();
    }
  }

  /** Builds instances of IlswsClient. */
  public static final class Builder {

    /** Default root URI points to localhost. */
    public static final URI DEFAULT_ROOT_URI = URI.create("http://localhost/");

    /** Base url to ILS Web Services. */
    private URI baseUri = DEFAULT_ROOT_URI;

    /** The ILSWS 'x-sirs-clientID' header for API requests. */
    private String clientId;

    /** The 'SD-Originating-App-Id' header for API requests. */
    private String appId;

    /** The 'Accept-Language' header in ISO 639-1 format. https://www.loc.gov/standards/iso639-2/ */
    private String localization;

    /** The ILSWS 'override' value. */
    private String override;

    /** The 'SD-Working-LibraryID' header for API requests. */
    private String workingLibrary;

    /** The ILSWS 'user' used to log in. */
    private String user;

    /** The ILSWS 'password' used to log in. */
    private String password;

    /** Constructor that automatically sets required values. */
    public Builder(String clientId, String appId) {
      this.clientId = Strings.requireNonBlank(clientId, "clientId cannot be null or blank");
      this.appId = Strings.requireNonBlank(appId, "appId cannot be null or blank");
    }

    /** Base url to the ILS Web Services. */
    public Builder baseUri(URI baseUri) {
      Objects.requireNonNull(baseUri, "baseUri cannot be null");
      if (!baseUri.getPath().endsWith("/")) {
        baseUri = URI.create(baseUri.toString() + "/");
      }
      this.baseUri = baseUri;
      return this;
    }

    /** The ILSWS 'override' value, stored in upper case. */
    public Builder override(String override) {
      this.override = Strings.requireNonBlank(override, "override cannot be null or blank");
      // The value is checked before upper-casing, so a null override fails with the given message.
      this.override = override.toUpperCase();
      return this;
    }

    /** The 'Accept-Language' header in ISO 639-1 format. https://www.loc.gov/standards/iso639-2/ */
    public Builder localization(String localization) {
      this.localization = Strings.requireNonBlank(localization, "localization cannot be null or blank");
      return this;
    }

    /** The 'SD-Working-LibraryID' header for API requests. */
    public Builder workingLibrary(String workingLibrary) {
      this.workingLibrary =
          Strings.requireNonBlank(workingLibrary, "workingLibrary cannot be null or blank");
      return this;
    }

    /** The user used to log into the service. */
    public Builder authentication(String user, String password) {
      this.user = Strings.requireNonBlank(user, "userId cannot be null or blank");
      // The password is not checked here; login rejects a blank one.
      this.password = password;
      return this;
    }

    /**
     * Build a new IlswsClient instance using the currently configured values.
     *
     * @return A new IlswsClient instance
     */
    public IlswsClient build() {
      return new IlswsClient(this);
    }
  }

  public static class Deserializer extends JsonDeserializer<IlswsClient> {

    @Override
    public IlswsClient deserialize(JsonParser parser, DeserializationContext context)
        throws IOException {
      // Missing or JSON-null fields read as null. An absent clientId or appId makes the Builder
      // constructor throw, and other absent fields keep the builder defaults. A value that is
      // present but blank is rejected by its setter.
      JsonNode json = parser.readValueAsTree();
      Builder builder =
          new Builder(json.path("clientId").asText(null), json.path("appId").asText(null));
      Optional.ofNullable(json.path("baseUri").asText(null)).map(URI::create).ifPresent(builder::baseUri);
      Optional.ofNullable(json.path("override").asText(null)).ifPresent(builder::override);
      Optional.ofNullable(json.path("localization").asText(null)).ifPresent(builder::localization);
      Optional.ofNullable(json.path("workingLibrary").asText(null)).ifPresent(builder::workingLibrary);
      // The password is read only when user is present; a missing password is null and fails at
      // login.
      Optional.ofNullable(json.path("user").asText(null))
          .ifPresent(userId -> builder.authentication(userId, json.path("password").asText(null)));
      return builder.build();
    }
  }
}
