package edu.byu.hbll.ilsws.client.service;

import edu.byu.hbll.ilsws.client.IlswsClientConfig;
import edu.byu.hbll.ilsws.client.IlswsClientException;
import edu.byu.hbll.ilsws.client.JsonUtil;
import edu.byu.hbll.ilsws.client.model.IlswsUser;

import java.net.URI;
import java.util.Objects;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/** Represents an interface with the ILSWS User API. */
public final class UserClient {

  /**
   * Each value is sent as a literal path segment and is case-sensitive, as in "alternateID".
   */
  private enum Key {
    KEY("key"),
    BARCODE("barcode"),
    ALTERNATE_ID("alternateID"),
    WEB_AUTH_ID("webAuthId");

    private final String value;

    private Key(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  /**
   * One JAX-RS client is shared by every instance. The host and headers are applied from the
   * config per request.
   */
  private static Client client = ClientBuilder.newClient();
  private static final String PATRON_PATH = "v1/user/patron/";
  private IlswsClientConfig ilswsClientConfig;

  /**
   * Creates an instance of the User Client given an IlswsClientConfig.
   *
   * @param ilswsClientConfig An IlswsClientConfig that contains host, auth, clientId info
   */
  public UserClient(IlswsClientConfig ilswsClientConfig) {
    Objects.requireNonNull(ilswsClientConfig);
    this.ilswsClientConfig = ilswsClientConfig;
  }

  /**
   * Gets an IlswsUser having the given unique user key.
   *
   * @param userKey User id
   * @return IlswsUser object
   * @throws IlswsClientException if the request fails or the response is not the specified type
   */
  public IlswsUser getPatronHavingKey(String userKey) throws IlswsClientException {
    return getPatron(Key.KEY, userKey);
  }

  /**
   * Gets an IlswsUser having the given user barcode.
   *
   * @param barcode User barcode
   * @return IlswsUser object
   * @throws IlswsClientException if the request fails or the response is not the specified type
   */
  public IlswsUser getPatronHavingBarcode(String barcode) throws IlswsClientException {
    return getPatron(Key.BARCODE, barcode);
  }

  /**
   * Gets an IlswsUser having the given alternate id.
   *
   * @param alternateId User alternate id
   * @return IlswsUser object
   * @throws IlswsClientException if the request fails or the response is not the specified type
   */
  public IlswsUser getPatronHavingAlternateId(String alternateId) throws IlswsClientException {
    return getPatron(Key.ALTERNATE_ID, alternateId);
  }

  /**
   * Gets an IlswsUser having the given web auth id.
   *
   * @param webAuthId User web auth id
   * @return IlswsUser object
   * @throws IlswsClientException if the request fails or the response is not the specified type
   */
  public IlswsUser getPatronHavingWebAuthId(String webAuthId) throws IlswsClientException {
    return getPatron(Key.WEB_AUTH_ID, webAuthId);
  }

  /**
   * Updates a patron.
   *
   * @param user IlswsUser object
   * @return updated IlswsUser object
   * @throws IlswsClientException if the request fails or the response is not the specified type
   */
  public IlswsUser updatePatron(IlswsUser user) throws IlswsClientException {

    // The target comes from user.getKey(), so the user must already carry its key. A null key
    // throws IllegalArgumentException before any request is sent.
    URI uri =
        UriBuilder.fromUri(ilswsClientConfig.getRootUri())
            .path(PATRON_PATH)
            .path("key/{userKey}")
            .resolveTemplate("userKey", user.getKey())
            .build();

    // Update passes false to suppressNulls and create passes true, so the same user serializes
    // differently for each call. Keep the two flags distinct.
    Response response =
        ilswsClientConfig
            .applyHeadersTo(client.target(uri).request())
            .put(Entity.json(JsonUtil.toJson(user.suppressNulls(false))));

    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new IlswsClientException(uri, response);
    }
    return JsonUtil.fromJson(response.readEntity(String.class), IlswsUser.class);
  }

  /**
   * Creates a patron.
   *
   * @param user IlswsUser object
   * @return created IlswsUser object
   * @throws IlswsClientException if the request fails or the response is not the specified type
   */
  public IlswsUser createPatron(IlswsUser user) throws IlswsClientException {
    URI uri = UriBuilder.fromUri(ilswsClientConfig.getRootUri()).path(PATRON_PATH).build();

    Response response =
        ilswsClientConfig
            .applyHeadersTo(client.target(uri).request())
            .post(Entity.json(JsonUtil.toJson(user.suppressNulls(true))));

    // Create succeeds only on 200. Any other status, even another 2xx, throws.
    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new IlswsClientException(uri, response);
    }
    return JsonUtil.fromJson(response.readEntity(String.class), IlswsUser.class);
  }

  /**
   * Deletes a patron.
   *
   * @param userKey User id
   * @throws IlswsClientException if the request fails or the response is not the specified type
   */
  public void deletePatron(String userKey) throws IlswsClientException {
    URI uri =
        UriBuilder.fromUri(ilswsClientConfig.getRootUri())
            .path(PATRON_PATH)
            .path("key/{userKey}")
            .resolveTemplate("userKey", userKey)
            .build();

    Response response = ilswsClientConfig.applyHeadersTo(client.target(uri).request()).delete();

    // Delete succeeds only on 204. A 200, or any other status, throws.
    if (response.getStatus() != Response.Status.NO_CONTENT.getStatusCode()) {
      throw new IlswsClientException(uri, response);
    }
  }

  /**
   * Gets a patron. Ensures the address fields are included.
   *
   * @param keyType Valid values of this parameter are key, barcode, alternateID, or webAuthId
   * @return IlswsUser object
   */
  private IlswsUser getPatron(Key keyType, String keyValue) throws IlswsClientException {
    // The whole comma-separated list is sent as a single includeFields value, not split into
    // several parameters. Removing it changes which fields the returned IlswsUser has.
    URI uri =
        UriBuilder.fromUri(ilswsClientConfig.getRootUri())
            .path(PATRON_PATH)
            .path("{keyType}/{keyValue}")
            .queryParam(
                "includeFields",
                new Object[] {"*,address1,address2,address3,preferredAddress"}) // add address fields
            .resolveTemplate("keyType", keyType.getValue())
            .resolveTemplate("keyValue", keyValue)
            .build();

    Response response = ilswsClientConfig.applyHeadersTo(client.target(uri).request()).get();

    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new IlswsClientException(uri, response);
    }
    return JsonUtil.fromJson(response.readEntity(String.class), IlswsUser.class);
  }
}
