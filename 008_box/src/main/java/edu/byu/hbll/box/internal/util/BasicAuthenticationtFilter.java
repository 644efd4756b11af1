/*
 * Adds a fixed HTTP basic Authorization header to each request of a JAX-RS client. The header text
 * is built once, in the constructor.
 */
package edu.byu.hbll.box.internal.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.core.HttpHeaders;

/** Sends HTTP basic credentials with every request of a client. */
public class BasicAuthenticationtFilter implements ClientRequestFilter {

  private final String authorization;

  public BasicAuthenticationtFilter(String username, String password) {
    authorization = "Basic " + Base64.getEncoder()
        .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public void filter(ClientRequestContext requestContext) {
    // putSingle replaces any Authorization header already on the request, so at most one is sent.
    requestContext.getHeaders().putSingle(HttpHeaders.AUTHORIZATION, authorization);
  }
}
