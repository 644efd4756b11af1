package edu.byu.hbll.neon.util;

import edu.byu.hbll.neon.provider.JsonNodeReader;
import edu.byu.hbll.neon.provider.JsonNodeWriter;
import edu.byu.hbll.neon.provider.JsonResponseReader;
import edu.byu.hbll.neon.provider.JsonResponseWriter;

import java.time.Duration;

import javax.ws.rs.client.ClientBuilder;

import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;

/**
 * Static factories only. Each call builds and returns a new ClientBuilder, so callers can
 * configure it further without affecting others.
 */
public class ClientUtils {

  /**
   * Gets a new builder that supports Neon models.
   *
   * @return A new client builder
   */
  public static ClientBuilder newClientBuilder() {
    ClientBuilder clientBuilder = ClientBuilder.newBuilder();

    // Listen for JsonNode objects on the client side
    clientBuilder = clientBuilder.register(JsonNodeWriter.class);
    clientBuilder = clientBuilder.register(JsonNodeReader.class);

    // Listen for JsonResponse objects on the client side
    clientBuilder = clientBuilder.register(JsonResponseWriter.class);
    clientBuilder = clientBuilder.register(JsonResponseReader.class);

    // Follow redirects instead of throwing an exception
    clientBuilder = clientBuilder.property(ClientProperties.FOLLOW_REDIRECTS, true);

    return clientBuilder;
  }

  /**
   * Gets a new builder that supports Neon models. Also sets the specified timeout.
   *
   * @param timeout The time the client should wait for a socket to be connected and to wait for a
   *     response from the server
   * @return A new client builder
   */
  public static ClientBuilder newClientBuilder(final Duration timeout) {
    ClientBuilder clientBuilder = newClientBuilder();

    // A zero or negative timeout leaves both timeout properties unset, and the client keeps its
    // defaults. The username/password overload passes Duration.ZERO to rely on this. A null
    // timeout throws here.
    if (!timeout.isZero() && !timeout.isNegative()) {
      // toMillis truncates, so 1.9 ms becomes 1. A positive timeout under 1 ms becomes 0, and the
      // same value is used for both connect and read.
      clientBuilder =
          clientBuilder.property(ClientProperties.CONNECT_TIMEOUT, Long.valueOf(timeout.toMillis()));
      clientBuilder =
          clientBuilder.property(ClientProperties.READ_TIMEOUT, Long.valueOf(timeout.toMillis()));
    }

    return clientBuilder;
  }

  /**
   * Gets a new builder that supports Neon models. Also sets the specified timeout and basic auth.
   *
   * @param timeout The time the client should wait for a socket to be connected and to wait for a
   *     response from the server
   * @param username The username to use with basic auth
   * @param password The password to use with basic auth
   * @return A new client builder
   */
  public static ClientBuilder newClientBuilder(
      final Duration timeout, final String username, final String password) {
    ClientBuilder clientBuilder = newClientBuilder(timeout);

    // Basic auth is registered on a builder that already has the JSON providers and redirect
    // following.
    clientBuilder = clientBuilder.register(HttpAuthenticationFeature.basic(username, password));
    return clientBuilder;
  }

  /**
   * Gets a new builder that supports Neon models. Also specifies basic auth.
   *
   * @param username The username to use with basic auth
   * @param password The password to use with basic auth
   * @return A new client builder
   */
  public static ClientBuilder newClientBuilder(final String username, final String password) {
    // Duration.ZERO skips the timeout step, so this is the base builder plus basic auth.
    ClientBuilder clientBuilder = newClientBuilder(Duration.ZERO);

    clientBuilder = clientBuilder.register(HttpAuthenticationFeature.basic(username, password));
    return clientBuilder;
  }
}
