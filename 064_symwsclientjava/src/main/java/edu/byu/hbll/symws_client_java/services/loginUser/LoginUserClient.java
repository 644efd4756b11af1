package edu.byu.hbll.symws_client_java.services.loginUser;

import edu.byu.hbll.symws_client_java.SymwsClientConfig;
import edu.byu.hbll.symws_client_java.SymwsClientException;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/**
 * Client for calls to the LoginUser service. <b/>
 * <b/> <code>/rest/security/loginUser</code> <b/>
 * <b/>
 * 
 * @see SymwsClientConfig
 * @see SymwsClientException
 * 
 */
public class LoginUserClient {

  public static final String SERVICE_PATH = "/rest/security/loginUser";

  // The name of the login query parameter.
  public static final String PARAM_NAME_LOGIN = "login";
  // The name of the password query parameter
  public static final String PARAM_NAME_PASSWORD = "password";

  // Client for HTTP calls
  public static Client client = ClientBuilder.newClient();

  // Symws configuration
  private SymwsClientConfig credentials;

  /**
   * Constructor.
   * 
   * @param credentials
   *          Symws configuration
   */
  public LoginUserClient(SymwsClientConfig credentials) {
    this.credentials = credentials;
  }

  /**
   * This operation logs the user in. If the authentication is successful then
   * the sessionToken will be returned.
   * 
   * @param userId
   *          REQUIRED.
   * @param password
   *          REQUIRED.
   * @return sessionToken
   * @throws SymwsClientException
   *           on structured service unavailability, error, or unintelligible
   *           responses
   */
  public String newSession(String userId, String password) throws SymwsClientException {

    // The root URI is taken from the config, and SERVICE_PATH is appended to it.
    URI uri = UriBuilder.fromUri(credentials.getRootUri()).path(SERVICE_PATH).build();

    // Only the client ID header is sent, because this call is the one that yields the session
    // token. The user ID and password are not checked before the request is built.
    Response response = client.target(uri).queryParam(PARAM_NAME_LOGIN, userId)
            .queryParam(PARAM_NAME_PASSWORD, password).request()
            .header("x-sirs-clientID", credentials.getClientId()).get();

    // Any status other than 200, such as a rejected login, becomes a SymwsClientException.
    if (response.getStatus() != Response.Status.OK.getStatusCode()) {
      throw new SymwsClientException(uri, response);
    }

    // The body must be a LoginUserResponse element in the security namespace. Its userID is read
    // but not used.
    LoginUserResponse loginUserResponse = (LoginUserResponse) response
            .readEntity(LoginUserResponse.class);
    // If the reply has no sessionToken element, this is null and is returned without an exception.
    String sessionToken = loginUserResponse.getSessionToken();

    return sessionToken;
  }

}
