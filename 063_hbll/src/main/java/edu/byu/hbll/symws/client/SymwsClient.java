/*
 * Calls a Symphony Web Services REST API over HTTP GET and reads its XML replies into model
 * objects through one shared XML mapper and one shared RestTemplate. Each instance keeps its own
 * base URI, credentials and request headers, and every request sends the client id and session
 * token headers. login() fetches a session token and writes it into those headers. exchange()
 * makes a request and, if the reply carries a dead-session fault, logs in again and retries once.
 */
package edu.byu.hbll.symws.client;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.module.jakarta.xmlbind.JakartaXmlBindAnnotationModule;

import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;
import edu.byu.hbll.misc.Strings;
import edu.byu.hbll.symws.client.model.LoginUserResponse;
import edu.byu.hbll.symws.client.model.SymwsFault;

import java.net.URI;
import java.util.Collections;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.RequestEntity;
import org.springframework.http.converter.xml.MappingJackson2XmlHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Slf4j
public class SymwsClient {

  /**
   * Shared by the RestTemplate's XML converters and by SymwsClientException when it reads fault
   * bodies, so both read XML the same way.
   */
  public static final ObjectMapper XML_MAPPER;

  private static final URI DEFAULT_BASE_URI = URI.create("http://localhost/");

  private static final String LOGIN_ENDPOINT = "rest/security/loginUser";

  /**
   * One RestTemplate serves every instance; only its XML converters are changed, in the static
   * block.
   */
  private static final RestTemplate client = new RestTemplate();

  private static final UncheckedObjectMapper OBJECT_MAPPER = ObjectMapperFactory.newUnchecked();

  private static final TypeReference<LinkedMultiValueMap<String, String>> MAP_REF =
      new TypeReference<>() {};

  static {
    var module = new JacksonXmlModule();
    // With wrappers off, repeated sibling elements such as several MarcEntryInfo map straight into
    // a List field, with no enclosing list element.
    module.setDefaultUseWrapper(false);
    XML_MAPPER =
        new XmlMapper(module)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .registerModule(new JavaTimeModule())
            .registerModule(new JakartaXmlBindAnnotationModule());

    // Points the template's existing XML converters at XML_MAPPER, so response bodies get its
    // settings instead of the converter defaults.
    client.getMessageConverters().stream()
        .filter(it -> it instanceof MappingJackson2XmlHttpMessageConverter)
        .map(it -> (MappingJackson2XmlHttpMessageConverter) it)
        .forEach(it -> it.setObjectMapper(XML_MAPPER));
  }

  /** The base URI of all requests made by this client including trailing slash. */
  @Getter private final URI baseUri;

  /** The client id sent with every request. */
  @Getter private final String clientId;

  @Getter private final String userId;
  @Getter private final String password;

  /**
   * Stays null until login() succeeds; volatile so a token set by one thread is seen by others.
   */
  @Getter private volatile String sessionToken;

  /** HTTP headers required for making standard Symphony Web Service requests. */
  private final HttpHeaders headers;

  @Builder
  private SymwsClient(URI baseUri, String clientId, String userId, String password) {
    if (baseUri == null) {
      baseUri = DEFAULT_BASE_URI;
    } else if (!baseUri.getPath().endsWith("/")) {
      baseUri = URI.create(baseUri.toString() + "/");
    }

    this.baseUri = baseUri;
    this.clientId = clientId;
    this.userId = userId;
    this.password = password;
    this.headers = new HttpHeaders();
    headers.add(SymwsHeaders.X_SIRS_CLIENT_ID, clientId);
    // The header exists from the start, so login() can replace its value rather than add a second
    // one.
    headers.add(SymwsHeaders.X_SIRS_SESSION_TOKEN, "");
    headers.setAccept(List.of(MediaType.APPLICATION_XML));
  }

  /** Return a clone of this client with the given user credentials. */
  public SymwsClient withUser(String userId, String password) {
    // The clone gets new headers and no session token, so it must call login() itself.
    return new SymwsClient(baseUri, clientId, userId, password);
  }

  /** Login the user in order to be able to make requests with user credentials. */
  public SymwsClient login() throws SymwsClientException {
    // With no user id, login is a no-op and requests go out with only the client id.
    if (userId != null) {
      // The login and password are template variables, so characters such as & or + in a password
      // are percent-encoded rather than read as query syntax.
      var endpoint =
          UriComponentsBuilder.fromUriString(LOGIN_ENDPOINT)
              .queryParam("login", "{login}")
              .queryParam("password", "{password}")
              .encode()
              .buildAndExpand(userId, password)
              .toUri();
      // Uses exchangeOnce rather than exchange, so a dead-session fault on login itself is thrown
      // instead of setting off another login.
      var session = exchangeOnce(endpoint, LoginUserResponse.class);
      log.debug("Login successful. Setting token.");
      sessionToken = session.getSessionToken();
      // A blank token leaves the header as it was.
      if (!Strings.isBlank(sessionToken)) {
        headers.replace(
            SymwsHeaders.X_SIRS_SESSION_TOKEN, Collections.singletonList(sessionToken));
      }
    } else {
      log.debug("No user credentials defined; login was not attempted.");
    }
    return this;
  }

  /** Make a request to the given endpoint and return the deserialized response. */
  public <T> T exchange(URI endpoint, Class<T> type) throws SymwsClientException {
    try {
      return exchangeWithRetry(endpoint, type);
    } catch (SymwsClientException e) {
      throw e;
    } catch (RestClientException e) {
      throw new SymwsClientException(baseUri.resolve(endpoint), e);
    }
  }

  private <T> T exchangeWithRetry(URI endpoint, Class<T> type) throws SymwsClientException {
    try {
      log.debug("First attempt: " + endpoint);
      return exchangeOnce(endpoint, type);
    } catch (SymwsClientException e) {
      // Only a parsed fault whose code is in DEAD_SESSION_CODES triggers one new login and one
      // retry; a second failure is thrown to the caller.
      if (e.hasFault() && SymwsFault.DEAD_SESSION_CODES.contains(e.getFault().getCode())) {
        login();
        log.debug("Second attempt: " + endpoint);
        return exchangeOnce(endpoint, type);
      } else {
        throw e;
      }
    }
  }

  public <T> T exchangeOnce(URI endpoint, Class<T> type) throws SymwsClientException {
    // Relative endpoints resolve against the base URI, and absolute ones pass through unchanged.
    var uri = baseUri.resolve(endpoint);
    try {
      var request = new RequestEntity<>(headers, HttpMethod.GET, uri);
      return client.exchange(request, type).getBody();
    } catch (RestClientException e) {
      throw new SymwsClientException(uri, e);
    }
  }

  /**
   * Converts an object through the JSON mapper into a multi-value string map; the result's shape
   * depends on how the mapper serializes that object.
   */
  public static MultiValueMap<String, String> toMap(Object object) {
    return OBJECT_MAPPER.convertValue(object, MAP_REF);
  }
}
