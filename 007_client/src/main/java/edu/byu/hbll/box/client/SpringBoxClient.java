/*
 * Issues an HTTP GET for a URI through a Spring RestTemplate and returns the response body as an
 * input stream.
 */
package edu.byu.hbll.box.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * An HTTP based client for a box server using spring as the HTTP implementation.
 *
 */
public class SpringBoxClient extends AbstractHttpBoxClient {

  private RestTemplate client;

  /**
   * Uses a RestTemplate with default settings.
   */
  public SpringBoxClient(URI uri) {
    this(uri, new RestTemplate());
  }

  public SpringBoxClient(URI uri, RestTemplate client) {
    super(uri);
    this.client = client;
  }

  @Override
  protected InputStream send(URI uri) {

    // Requesting a Resource lets Spring expose the body for streaming. The null request entity
    // sends no body.
    ResponseEntity<Resource> responseEntity =
        client.exchange(uri, HttpMethod.GET, null, Resource.class);

    try {
      // An I/O failure here is rethrown unchecked because send declares no checked exceptions.
      return responseEntity.getBody().getInputStream();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
