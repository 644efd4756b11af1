/*
 * An exception type for failed Symphony requests that records the full URI, the HTTP status, the
 * response body and any fault parsed from that body. When the cause is an HTTP error response, the
 * message takes the form "GET uri returned status: body". For any other cause it reuses the
 * cause's message, and the status keeps its default.
 */
package edu.byu.hbll.symws.client;

import edu.byu.hbll.symws.client.model.SymwsFault;

import java.io.IOException;
import java.net.URI;

import lombok.Getter;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;

@Getter
public class SymwsClientException extends RestClientException {

  private final URI uri;
  /**
   * Stays 0 when the cause is not an HTTP error response.
   */
  private int status;
  private String body = "";
  private final SymwsFault fault;

  public SymwsClientException(URI uri, RestClientException cause) {
    super(buildMessage(uri, cause), cause);
    this.uri = uri;
    if (cause instanceof RestClientResponseException) {
      this.status = ((RestClientResponseException) cause).getRawStatusCode();
      this.body = ((RestClientResponseException) cause).getResponseBodyAsString();
    }
    // Reads the body as a SymwsFault. The result is null when the body can't be parsed, and
    // hasFault() checks for that.
    this.fault = parseFault(body);
  }

  public SymwsClientException(URI uri, int status, String body) {
    super(formatMessage(uri, status, body));
    this.uri = uri;
    this.status = status;
    this.body = body;
    this.fault = parseFault(this.body);
  }

  public boolean hasFault() {
    return fault != null;
  }

  private static String formatMessage(URI uri, int status, String body) {
    return String.format("GET %s returned %d: %s", uri, status, body);
  }

  private static String buildMessage(URI uri, RestClientException cause) {
    if (cause instanceof RestClientResponseException exc) {
      int status = exc.getRawStatusCode();
      String body = exc.getResponseBodyAsString();
      return formatMessage(uri, status, body);
    } else {
      return cause.getMessage();
    }
  }

  private SymwsFault parseFault(String body) {
    try {
      return SymwsClient.XML_MAPPER.readValue(body, SymwsFault.class);
    } catch (NullPointerException | IOException e) {
      return null;
    }
  }
}
