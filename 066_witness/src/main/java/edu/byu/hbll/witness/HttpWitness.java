/*
 * Sends HTTP requests through a Java HttpClient, converts each response into a JSON tree holding
 * status, headers and body, and passes that tree to the inherited testify comparison. The verb
 * methods build a request from the optional prefix plus a suffix, request(HttpRequest) sends it
 * and assembles the tree, and the testify variants forward the tree with an optional label.
 * Builders obtained from builder() already carry transformations that blank out Date headers.
 */
package edu.byu.hbll.witness;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import lombok.Builder;
import lombok.Getter;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@Getter
public class HttpWitness extends Witness {

  /**
   * Redirects are followed, so the recorded tree describes the final response rather than a 3xx
   * hop.
   */
  @Builder.Default
  private final HttpClient client =
      HttpClient.newBuilder().followRedirects(HttpClient.Redirect.ALWAYS).build();

  private final String uriPrefix;

  public URI resolveUri(String uriSuffix) {
    URI uri = URI.create((uriPrefix == null ? "" : uriPrefix) + uriSuffix);
    return uri;
  }

  public JsonNode get(String uriSuffix) {
    return request(uriSuffix, null, "GET");
  }

  public JsonNode post(String uriSuffix, String body) {
    return request(uriSuffix, body, "POST");
  }

  public JsonNode put(String uriSuffix, String body) {
    return request(uriSuffix, body, "PUT");
  }

  public JsonNode delete(String uriSuffix) {
    return request(uriSuffix, null, "DELETE");
  }

  public JsonNode request(String uriSuffix, String body, String method) {
    // Lets callers pass "get" or "Get" and still send GET.
    method = method.toUpperCase(); // normalize method

    // A null body sends an empty request body.
    HttpRequest.BodyPublisher bodyPublisher =
        body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body);

    HttpRequest request =
        HttpRequest.newBuilder(resolveUri(uriSuffix)).method(method, bodyPublisher).build();

    return request(request);
  }

  public JsonNode request(HttpRequest request) {
    HttpResponse<String> response;
    try {
      response = client.send(request, HttpResponse.BodyHandlers.ofString());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
    int status = response.statusCode();
    // The header map holds a list of values for each name, so each header becomes a JSON array
    // under "headers".
    JsonNode headers = mapper.valueToTree(response.headers().map());
    ObjectNode node = mapper.createObjectNode();
    node.put("status", status);
    node.set("headers", headers);

    try {
      // If the body is not valid JSON, such as plain text, the catch stores it as a raw string
      // instead.
      JsonNode body = mapper.readTree(response.body());
      node.set("body", body);
    } catch (Exception e) {
      node.put("body", response.body());
    }
    return node;
  }

  public void testifyGet(String uriSuffix) {
    testifyGet(uriSuffix, null);
  }

  /**
   * The label is added to the witness file name, so label 2 in test T/m uses witness/T/m.2.json.
   */
  public void testifyGet(String uriSuffix, Object label) {
    testify(get(uriSuffix), label);
  }

  public void testifyPost(String uriSuffix, String body) {
    testifyPost(uriSuffix, body, null);
  }

  public void testifyPost(String uriSuffix, String body, Object label) {
    testify(post(uriSuffix, body), label);
  }

  public void testifyPut(String uriSuffix, String body) {
    testifyPut(uriSuffix, body, null);
  }

  public void testifyPut(String uriSuffix, String body, Object label) {
    testify(put(uriSuffix, body), label);
  }

  public void testifyDelete(String uriSuffix) {
    testifyDelete(uriSuffix, null);
  }

  public void testifyDelete(String uriSuffix, Object label) {
    testify(delete(uriSuffix), label);
  }

  public void testifyRequest(HttpRequest request) {
    testifyRequest(request, null);
  }

  public void testifyRequest(HttpRequest request, Object label) {
    testify(request(request), label);
  }

  // Date headers change on every response, so they are ignored by default
  public static HttpWitnessBuilder<?, ?> builder() {
    // Both spellings are ignored because servers may send the header name in either case.
    return new HttpWitnessBuilderImpl().ignore("/headers/Date").ignore("/headers/date");

  }

  @SuppressWarnings("all")
  private static final class HttpWitnessBuilderImpl
      extends HttpWitnessBuilder<HttpWitness, HttpWitnessBuilderImpl> {
    // Lombok adds self() and build() to this class.
  }

}
