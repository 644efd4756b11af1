package edu.byu.hbll.box.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.HarvestProcessor;
import edu.byu.hbll.box.HarvestResult;
import edu.byu.hbll.box.util.CursorUtils;

import java.net.URI;
import java.time.Instant;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.UriBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A client that interfaces with another box over http. This client harvests batches of documents
 * from the specified Box at the specified base url and converts them into a format this Box can
 * understand. Only the specified fields are requested.
 */
public class BoxHarvestClient implements HarvestProcessor {
  private static final Logger logger = LoggerFactory.getLogger(BoxHarvestClient.class);
  /**
   * Any negative limit leaves the limit parameter out, so the source Box applies its own default.
   */
  private static final int NO_SPECIFIED_LIMIT = -1;
  private static final ObjectMapper mapper = new ObjectMapper();

  /** Client to send http requests. */
  private Client client = ClientBuilder.newClient();

  /** The base uri of the source Box to pull documents from. */
  private String baseUri;

  /** The fields from the source Box to retrieve. */
  private Collection<String> fields = new HashSet<>();

  /** Includes deleted records in the harvest request. */
  private boolean deleted;

  /** Limits the harvest request to the following collections. */
  private Collection<String> collections = new HashSet<>();

  /** The number of records to return in each set. */
  private int limit = NO_SPECIFIED_LIMIT;

  BoxHarvestClient() {}

  public BoxHarvestClient(String baseUri) {
    this.baseUri = Objects.requireNonNull(baseUri);
  }

  @Override
  public void postConstruct(JsonNode config) {
    // A missing baseUri makes get return null, so asText throws NullPointerException. A JSON-null
    // value reaches requireNonNull and throws the same.
    baseUri = Objects.requireNonNull(config.get("baseUri").asText(null));

    for (JsonNode field : config.path("fields")) {
      fields.add(field.asText());
    }

    // Absent from config means deleted records are included. A client built without postConstruct
    // starts with false.
    deleted = config.path("deleted").asBoolean(true);

    for (JsonNode collection : config.path("collections")) {
      collections.add(collection.asText());
    }

    limit = config.path("limit").asInt(NO_SPECIFIED_LIMIT);
  }

  @Override
  public HarvestResult next(ObjectNode token) throws Exception {
    HarvestResult result = new HarvestResult();

    long cursor = 0;

    // A saved cursor wins over "from". With neither, cursor stays 0 and no cursor is sent, so the
    // harvest starts from the source's beginning.
    if (token.has("cursor")) {
      // The cursor is stored as text below. asLong parses it back, and non-numeric text reads as
      // 0.
      cursor = token.path("cursor").asLong();
    } else if (token.has("from")) {
      Instant from = Instant.parse(token.path("from").asText());
      cursor = CursorUtils.getCursor(from);
    }

    UriBuilder builder = UriBuilder.fromUri(baseUri).path("documents");

    // Only positive cursors are sent. A "from" that maps to 0 or less starts from the beginning.
    if (cursor > 0) {
      builder.queryParam("cursor", cursor);
    }

    builder.queryParam("field", fields.toArray());
    builder.queryParam("collection", collections.toArray());

    // A limit of 0 is still sent. Only negative values are omitted.
    if (limit >= 0) {
      builder.queryParam("limit", limit);
    }

    // Only true is sent, so deleted=false falls back to the source's default.
    if (deleted) {
      builder.queryParam("deleted", deleted);
    }

    URI uri = builder.build();
    logger.info(uri.toString());
    String textResponse = client.target(uri).request().get(String.class);
    JsonNode response = mapper.readTree(textResponse);

    for (JsonNode responseDocument : response.path("documents")) {
      result.addDocuments(BoxDirectClient.convert(responseDocument));
    }

    // Both keys are required. If either is missing, the documents already converted are discarded
    // with the exception and the token does not advance.
    if (response.has("more") && response.has("cursor")) {
      result.setMore(response.path("more").asBoolean());
      result.setCursor(JsonNodeFactory.instance.objectNode().put("cursor", response.path("cursor").asText()));
    } else {
      throw new Exception("response is missing more or cursor");
    }

    return result;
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
   * If the it should include deleted records in the harvest or not.
   *
   * @return Boolean representing if deleted should be included.
   */
  public boolean isDeleted() {
    return deleted;
  }

  /**
   * Sets if the harvest should include deleted records.
   *
   * @param deleted If the harvest should include deleted records.
   */
  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }

  /**
   * Will limit the harvest to the provided collections.
   *
   * @return The collections to include in the harvest.
   */
  public Collection<String> getCollections() {
    return collections;
  }

  /**
   * Sets the collections included in the this harvest.
   *
   * @param collections Harvest will be limited to these collections.
   */
  public void setCollections(Collection<String> collections) {
    this.collections = Objects.requireNonNull(collections);
  }

  /**
   * Get the set limit for the number of items being requested at a time.
   *
   * @return The limit to be applied.
   */
  public int getLimit() {
    return limit;
  }

  /**
   * Set the amount of items being requested by each call.
   *
   * @param limit The number of items to request at a time.
   */
  public void setLimit(int limit) {
    this.limit = limit;
  }
}
