package edu.byu.hbll.ilsws.client.service;

import edu.byu.hbll.ilsws.client.IlswsClientConfig;
import edu.byu.hbll.ilsws.client.IlswsClientException;
import edu.byu.hbll.ilsws.client.JsonUtil;
import edu.byu.hbll.ilsws.client.IlswsSession;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/** Represents an interface with the ILSWS Login API. */
public final class UserLoginClient {

  /**
   * One JAX-RS client is shared by every instance. Headers come from ilswsClientConfig per
   * request.
   */
  private static Client client = ClientBuilder.newClient();
  private IlswsClientConfig ilswsClientConfig;

  /**
   * Creates an instance of the User Login Client given an IlswsClientConfig.
   *
   * @param ilswsClientConfig An IlswsClientConfig that contains host, auth, clientId info
   */
  public UserLoginClient(IlswsClientConfig ilswsClientConfig) {
    Objects.requireNonNull(ilswsClientConfig);
    this.ilswsClientConfig = ilswsClientConfig;
  }

  /**
   * Obtains a IlswsSession object that is authenticated for staff.
   *
   * @param user User login
   * @param password User password
   * @return An IlswsSession object is returned if user was successfully authenticated
   * @throws IlswsClientException if the request fails or the response is not the specified type
   */
  public IlswsSession loginAsStaff(String user, String password) throws IlswsClientException {
    URI uri =
        UriBuilder.fromUri(ilswsClientConfig.getRootUri())
            .path("v1/user/staff/login/")
            .build();

    return login(uri, user, password);
  }

  /**
   * Obtains a IlswsSession object that is authenticated for access to patron account.
   *
   * @param user User login
   * @param password User password
   * @return An IlswsSession object is returned if user was successfully authenticated
   * @throws IlswsClientException if the request fails or the response is not the specified type
   */
  public IlswsSession loginAsPatron(String user, String password) throws IlswsClientException {
    URI uri =
        UriBuilder.fromUri(ilswsClientConfig.getRootUri())
            .path("v1/user/patron/login/")
            .build();

    return login(uri, user, password);
  }

  /**
   * Staff and patron logins share this body and differ only in the endpoint path.
   */
  private IlswsSession login(URI uri, String user, String password) throws IlswsClientException {
    // Credentials go in the JSON body, not the URI. The URI passed to IlswsClientException on
    // failure therefore carries no password.
    Map<String, Object> requestBody = new HashMap<>();
    requestBody.put("login", user);
    requestBody.put("password", password);

    Response response =
        ilswsClientConfig
            .applyHeadersTo(client.target(uri).request())
            .post(Entity.json(JsonUtil.toJson(requestBody)));

    // A rejected login and any other non-200 status both throw. No session is returned in either
    // case.
    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new IlswsClientException(uri, response);
    }
    return JsonUtil.fromJson(response.readEntity(String.class), IlswsSession.class);
  }
}
