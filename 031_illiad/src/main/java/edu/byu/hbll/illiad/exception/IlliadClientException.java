/*
 * Turns a failed ILLiad REST call into one exception that records the HTTP method, the URI, the
 * status and the response body. When the cause carries an HTTP response, the message reads like
 * "GET uri returned 404: body". For any other cause, the cause's own message is kept.
 */
package edu.byu.hbll.illiad.exception;

import java.net.URI;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;

public class IlliadClientException extends RestClientException {

  private HttpMethod method;

  private URI uri;

  /**
   * Remains 0 when the cause had no HTTP response, for example an I/O error.
   */
  private int status;

  /**
   * Starts as an empty string rather than null, so getBody is non-null when there was no response.
   */
  private String body = "";

  /** Constructor. */
  public IlliadClientException(HttpMethod method, URI uri, RestClientException cause) {
    super(buildMessage(method, uri, cause), cause);

    this.method = method;
    this.uri = uri;

    if (cause instanceof RestClientResponseException) {
      this.status = ((RestClientResponseException) cause).getRawStatusCode();
      this.body = ((RestClientResponseException) cause).getResponseBodyAsString();
    }
  }

  private static String formatMessage(HttpMethod method, URI uri, int status, String body) {
    return String.format("%s %s returned %d: %s", method, uri, status, body);
  }

  private static String buildMessage(HttpMethod method, URI uri, RestClientException cause) {
    if (cause instanceof RestClientResponseException) {
      RestClientResponseException exception = (RestClientResponseException) cause;

      int status = exception.getRawStatusCode();
      String body = exception.getResponseBodyAsString();

      return formatMessage(method, uri, status, body);
    }

    // For other failures, the message from the cause is passed through unchanged.
    return cause.getMessage();
  }

  public HttpMethod getMethod() {
    return method;
  }

  public URI getUri() {
    return uri;
  }

  public int getStatus() {
    return status;
  }

  public String getBody() {
    return body;
  }
}
