package edu.byu.hbll.dacapo.client;

import java.net.URI;

import lombok.Getter;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;

/**
 * Thrown when a client fails to make a request to the Dacapo API.
 */
@Getter
public class DacapoClientException extends RestClientException {

  /**
   * The http method that was used in the request.
   */
  private HttpMethod method = HttpMethod.GET;

  /**
   * The uri that was fetched.
   */
  private URI uri;

  /**
   * The http status of the response.
   */
  private int status;

  /**
   * The body of the response.
   */
  private String body = "";

  /**
   * Creates a new exception that mirrors the details passed in.
   *
   * @param uri The uri of the request.
   * @param cause The original exception that is being thrown.
   */
  public DacapoClientException(URI uri, RestClientException cause) {
    // The message is worked out before the fields are set, because the super call must come first.
    super(buildMessage(uri, cause), cause);
    this.uri = uri;
    // Only error responses carry a status and body. For other failures, status stays 0 and body
    // stays "".
    if (cause instanceof RestClientResponseException exception) {
      this.status = exception.getStatusCode().value();
      this.body = exception.getResponseBodyAsString();
    }
  }

  /**
   * Constructor that has the same parameters as the instance fields.
   *
   * @param uri The uri of the request.
   * @param status The http status of the response.
   * @param body The body of the response.
   */
  public DacapoClientException(URI uri, int status, String body) {
    // This form has no cause, so getCause() returns null.
    super(buildMessage(uri, status, body));
    this.uri = uri;
    this.status = status;
    this.body = body;
  }

  /**
   * Generates a message for the exception given the parameters.
   *
   * @param uri The uri of the request.
   * @param cause The original exception that is being thrown.
   * @return The message.
   */
  private static String buildMessage(URI uri, RestClientException cause) {

    if (cause instanceof RestClientResponseException exception) {
      int status = exception.getStatusCode().value();
      String body = exception.getResponseBodyAsString();
      return buildMessage(uri, status, body);
    }

    // Failures without a response, such as connection errors, keep the cause's own message.
    return cause.getMessage();
  }

  /**
   * Generates a message for the exception given the status and body of the response.
   *
   * @param uri The uri of the request.
   * @param status The http status of the response.
   * @param body The body of the response.
   * @return The message.
   */
  private static String buildMessage(URI uri, int status, String body) {
    return String.format("GET %s returned %d: %s", uri, status, body);
  }
}
