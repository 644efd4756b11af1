package edu.byu.hbll.byuws.client.services.validation;

import edu.byu.hbll.byuws.client.ByuwsClientConfig;
import edu.byu.hbll.byuws.client.services.nonce.Nonce;

import java.net.URI;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;

/**
 * Calls the validation service to identify a user from a signature, sending this client's own
 * nonce-based Authorization header with each request.
 */
public class ValidationClient {

  /**
   * This token appears in SERVICE_PATH and is also the name passed to resolveTemplate, so both
   * uses change together when it is edited.
   */
  private static final String PATHPARAM_REQUEST_TYPE = "requestType";

  public static final String POSTPARAM_WS_ID = "wsId";
  public static final String POSTPARAM_MESSAGE_DIGEST = "messageDigest";
  public static final String POSTPARAM_TIMESTAMP = "timestamp";
  public static final String POSTPARAM_MESSAGE = "message";
  public static final String POSTPARAM_NONCE_KEY = "nonceKey";

  /** Path of the validation service. */
  public static final String SERVICE_PATH =
      "/authentication/services/rest/v1/provider/{" + PATHPARAM_REQUEST_TYPE + "}/validate";

  /**
   * One static Client serves every instance and both request kinds, so anything registered on it
   * affects all callers.
   */
  private static final Client client = ClientBuilder.newClient();

  private final ByuwsClientConfig byuwsClientConfig;

  public ValidationClient(ByuwsClientConfig byuwsClientConfig) {
    this.byuwsClientConfig = byuwsClientConfig;
  }

  /**
   * Based on the nonce and user's supplied credentials, identify the user.
   *
   * @param wsId the wsId supplied by the user.
   * @param messageDigest the signature of the user.
   * @param nonceKey the nonce key.
   * @return the identity of the user.
   */
  public ValidationPerson validatedPerson(
      Nonce nonce, String wsId, String messageDigest, String nonceKey) {
    // The request-type segment chooses the nonce-key validation path; the other overload targets
    // the URL-encoded path.
    URI uri =
        UriBuilder.fromUri(byuwsClientConfig.getRootUri())
            .path(SERVICE_PATH)
            .resolveTemplate(PATHPARAM_REQUEST_TYPE, "Nonce-Encoded-API-Key")
            .build();

    Form form =
        new Form()
            .param(POSTPARAM_WS_ID, wsId)
            .param(POSTPARAM_MESSAGE_DIGEST, messageDigest)
            .param(POSTPARAM_NONCE_KEY, nonceKey);
    // post with a response class throws instead of returning when the status is not successful, so
    // callers never get a ValidationPerson for a rejected signature.
    return client
        .target(uri)
        .request()
        .header("Authorization", byuwsClientConfig.authorizationHeader(nonce))
        .post(
            Entity.entity(form, MediaType.APPLICATION_FORM_URLENCODED_TYPE),
            ValidationPerson.class);
  }

  /**
   * Based on the nonce and user's supplied credentials, identify the user.
   *
   * @param wsId the wsId supplied by the user.
   * @param messageDigest the signature of the user.
   * @param message The message that was signed.
   * @param timestamp The timestamp used when signing the message
   * @return the identity of the user.
   */
  public ValidationPerson validatedPerson(
      Nonce nonce, String wsId, String messageDigest, String timestamp, String message) {
    // This form carries timestamp and message in place of nonceKey.
    URI uri =
        UriBuilder.fromUri(byuwsClientConfig.getRootUri())
            .path(SERVICE_PATH)
            .resolveTemplate(PATHPARAM_REQUEST_TYPE, "URL-Encoded-API-Key")
            .build();

    Form form =
        new Form()
            .param(POSTPARAM_WS_ID, wsId)
            .param(POSTPARAM_MESSAGE_DIGEST, messageDigest)
            .param(POSTPARAM_TIMESTAMP, timestamp)
            .param(POSTPARAM_MESSAGE, message);

    return client
        .target(uri)
        .request()
        .header("Authorization", byuwsClientConfig.authorizationHeader(nonce))
        .post(
            Entity.entity(form, MediaType.APPLICATION_FORM_URLENCODED_TYPE),
            ValidationPerson.class);
  }
}
