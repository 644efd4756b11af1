package edu.byu.hbll.ilsws.client;

import java.io.UncheckedIOException;
import java.net.URI;
import java.util.List;
import java.util.Objects;

import lombok.Getter;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;

@Getter
public class IlswsClientException extends RestClientException {

  /** HTTP method used to access the URI. */
  private HttpMethod method;

  /** URI that was attempted. */
  private URI uri;

  /** HTTP response code. */
  private int status;

  /** HTTP response body. */
  private String body = "";

  /** List of error messages parsed from the body. */
  private List<IlswsError.Message> errorMessages;

  /** Constructor that parses error response. */
  public IlswsClientException(HttpMethod method, URI uri, RestClientException cause) {
    // Status and body are filled only from response exceptions. For other failures, status stays
    // 0, body stays empty and the message is the cause's.
    super(buildMessage(method, uri, cause), cause);
    this.method = method;
    this.uri = uri;

    if (cause instanceof RestClientResponseException) {
      this.status = ((RestClientResponseException) cause).getStatusCode().value();
      this.body = ((RestClientResponseException) cause).getResponseBodyAsString();
    }

    this.errorMessages = parseErrors(this.body);
  }

  /** Constructor that parses error response. */
  public IlswsClientException(HttpMethod method, URI uri, int status, String body) {
    super(formatMessage(method, uri, status, body));
    this.method = method;
    this.uri = uri;
    this.status = status;
    this.body = body;
    this.errorMessages = parseErrors(this.body);
  }

  /** Format the error message. */
  /**
   * Creates the exception from a JAX-RS response that the service clients received.
   *
   * @param uri the URI requested
   * @param response the response, whose status and body are kept
   */
  public IlswsClientException(URI uri, javax.ws.rs.core.Response response) {
    this(null, uri, response.getStatus(), response.readEntity(String.class));
  }

  private static String formatMessage(HttpMethod method, URI uri, int status, String body) {
    return String.format("%s %s returned %d: %s", method, uri, status, body);
  }

  /** Build the error message. */
  private static String buildMessage(HttpMethod method, URI uri, RestClientException cause) {
    String message;
    if (cause instanceof RestClientResponseException exc) {
      int status = exc.getStatusCode().value();
      String body = exc.getResponseBodyAsString();
      message = formatMessage(method, uri, status, body);
    } else {
      message = cause.getMessage();
    }
    return message;
  }

  /** Parse the given {@link IlswsError} JSON string. */
  private static List<IlswsError.Message> parseErrors(String body) {
    // A body that fails to parse with one of these two exceptions gives an empty list, so the
    // exception still carries the original error instead of a parse failure.
    try {
      return IlswsClient.OBJECT_MAPPER.readValue(body, IlswsError.class).getMessageList();
    } catch (NullPointerException | UncheckedIOException e) {
      return List.of();
    }
  }

  /**
   * Returns true if this exception contains the given error code.
   *
   * @param errorCode The error code to search for.
   * @return True if the exception contains the given error code.
   */
  public boolean hasError(String errorCode) {
    // Codes in the messages may be null, and comparing with errorCode.equals allows for that.
    Objects.requireNonNull(errorCode);

    return errorMessages.stream()
        .map(IlswsError.Message::getCode)
        .anyMatch(errorCode::equals);
  }
}
