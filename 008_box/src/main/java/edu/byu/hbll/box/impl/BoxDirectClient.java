package edu.byu.hbll.box.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.ResultDocument;
import edu.byu.hbll.box.SimpleProcessor;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.UriBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A client that interfaces with another box over http. This client gets a batch of documents from
 * the specified Box at the specified base url and converts them into a format this Box can
 * understand.
 */
public class BoxDirectClient implements SimpleProcessor {
  private static final Logger logger = LoggerFactory.getLogger(BoxDirectClient.class);
  private static final ObjectMapper mapper = new ObjectMapper();

  /** Client to send http requests. */
  private Client client = ClientBuilder.newClient();

  /** The base uri of the source Box to pull documents from. */
  private String baseUri;

  /** The fields from the source Box to retrieve. */
  private Collection<String> fields = new HashSet<>();

  /**
   * Leaves baseUri unset, so postConstruct must run before processIds.
   */
  BoxDirectClient() {}

  public BoxDirectClient(String baseUri) {
    this.baseUri = Objects.requireNonNull(baseUri);
  }

  @Override
  public void postConstruct(JsonNode config) {
    // A missing or JSON-null baseUri yields null here and fails fast with NullPointerException.
    baseUri = Objects.requireNonNull(config.path("baseUri").asText(null));

    // A missing "fields" iterates as empty. Values are added to the existing set, which is not
    // cleared.
    for (JsonNode field : config.path("fields")) {
      fields.add(field.asText());
    }
  }

  /** Fetches the documents with the given ids from the source Box. */
  @Override
  public List<ResultDocument> processIds(List<String> ids) throws Exception {
    List<ResultDocument> resultDocuments = new ArrayList<>();

    // Each array element becomes its own repeated parameter. For example, ids [a, b] with fields
    // [title] build documents?id=a&id=b&field=title.
    URI uri =
        UriBuilder.fromUri(baseUri)
            .path("documents")
            .queryParam("id", ids.toArray())
            .queryParam("field", fields.toArray())
            .build();
    logger.info(uri.toString());
    // get(String.class) throws for non-2xx responses, so errors surface as exceptions and not as
    // an empty list.
    String textResponse = client.target(uri).request().get(String.class);
    JsonNode response = mapper.readTree(textResponse);

    // A missing "documents" gives an empty result. Order follows the response, and ids the source
    // does not return get no entry.
    for (JsonNode responseDocument : response.path("documents")) {
      resultDocuments.add(convert(responseDocument));
    }
    return resultDocuments;
  }

  /**
   * Gets client.
   *
   * @return the client
   */
  public Client getClient() {
    return client;
  }

  /**
   * Sets client.
   *
   * @param client the client
   */
  public void setClient(Client client) {
    this.client = Objects.requireNonNull(client);
  }

  /**
   * Gets base uri.
   *
   * @return the base uri
   */
  public String getBaseUri() {
    return baseUri;
  }

  /**
   * Sets base uri.
   *
   * @param baseUri the base uri
   */
  public void setBaseUri(String baseUri) {
    this.baseUri = Objects.requireNonNull(baseUri);
  }

  /**
   * Gets fields.
   *
   * @return the fields
   */
  public Collection<String> getFields() {
    return fields;
  }

  /**
   * Sets fields.
   *
   * @param fields the fields
   */
  public void setFields(Collection<String> fields) {
    this.fields = Objects.requireNonNull(fields);
  }

  /**
   * Recreate the original resultDocument passed in the remote instance of Box.
   *
   * @param responseDocument The document as received from the client.
   * @return The ResultDocument object that should reflect that passed in by the Responder to the
   *     BoxClient on a remote instance of Box.
   */
  static ResultDocument convert(JsonNode responseDocument) {
    String id = responseDocument.path("@box").path("id").asText();
    boolean deleted = responseDocument.path("@box").path("deleted").asBoolean();
    ResultDocument resultDocument = new ResultDocument(id);

    // A deleted document carries no body, even if the response included fields.
    if (deleted) {
      resultDocument.setDeleted(deleted);
    } else {
      // Copies before removing "@box" so the caller's node is left unchanged. The cast assumes
      // each document is a JSON object.
      ObjectNode copy = (ObjectNode) responseDocument.deepCopy();
      copy.remove("@box");
      // A document holding only "@box" keeps no document body.
      if (copy.elements().hasNext()) {
        resultDocument.setDocument(copy);
      }
    }
    return resultDocument;
  }
}
