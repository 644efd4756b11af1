package edu.byu.hbll.byuws.client;

import java.net.URI;

/** A request to BYU Web Services that failed: the URI, and the status and body of the response. */
public class ByuwsClientException extends Exception {

  private static final long serialVersionUID = 1L;

  private final URI uri;
  private final int status;
  private final String body;

  /**
   * @param uri the URI requested
   * @param status the response status, 0 if there was no response
   * @param body the response body, or the failure's message
   */
  public ByuwsClientException(URI uri, int status, String body) {
    super(uri + " returned " + status + ": " + body);
    this.uri = uri;
    this.status = status;
    this.body = body;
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
