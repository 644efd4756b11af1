package edu.byu.hbll.box.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.BoxSourceBaseUri;
import edu.byu.hbll.box.DirectProcessor;
import edu.byu.hbll.box.HarvestProcessor;
import edu.byu.hbll.box.HarvestResult;
import edu.byu.hbll.box.ProcessContext;
import edu.byu.hbll.box.ResultDocument;
import edu.byu.hbll.box.internal.util.BasicAuthenticationtFilter;
import edu.byu.hbll.box.internal.util.CursorUtils;

import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.UriBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process documents from a remote box server.
 *
 */
public class BoxClientProcessor implements DirectProcessor, HarvestProcessor {

  private static final Logger logger = LoggerFactory.getLogger(BoxClientProcessor.class);

  /**
   * Marks "no limit". next() sends a limit only when it is at least 0, so any negative value
   * leaves it out.
   */
  private static final int NO_SPECIFIED_LIMIT = -1;

  private static final ObjectMapper mapper = new ObjectMapper();

  /**
   * This client has no authentication. postConstruct replaces it only when both username and
   * password are configured. The username and password setters do not rebuild it.
   */
  private Client client = ClientBuilder.newClient();

  private String baseUri;

  private Collection<String> fields = new HashSet<>();

  private boolean includeDeleted = true;

  private Collection<String> facets = new HashSet<>();

  private int limit = NO_SPECIFIED_LIMIT;

  private String username;

  private String password;

  /**
   * Creates a new BoxClientProcessor without a base URI.
   */
  protected BoxClientProcessor() {
  }

  /**
   * Creates a new BoxClientProcessor.
   *
   * @param baseUri
   *          base URI for the remote box
   */
  public BoxClientProcessor(String baseUri) {
    this.baseUri = Objects.requireNonNull(baseUri);
  }

  @Override
  public void postConstruct(JsonNode config) {
    // baseUri is required. If it is absent or JSON null, this throws NullPointerException.
    baseUri = Objects.requireNonNull(config.get("baseUri").asText(null));
    // An absent "fields" entry iterates as empty. Values are added to the current set, so repeated
    // names collapse.
    for (JsonNode field : config.path("fields")) {
      fields.add(field.asText());
    }

    // Defaults to true when absent.
    includeDeleted = config.path("includeDeleted").asBoolean(true);

    for (JsonNode collection : config.path("facets")) {
      facets.add(collection.asText());
    }

    // Stays NO_SPECIFIED_LIMIT when absent.
    limit = config.path("limit").asInt(NO_SPECIFIED_LIMIT);

    username = config.path("username").asText(null);
    password = config.path("password").asText(null);

    // Both are needed. With only one of them, the unauthenticated client stays in use.
    if (username != null && password != null) {
      client.close();
      client = ClientBuilder.newClient().register(
          new BasicAuthenticationtFilter(
              username,
              password));
    }
  }

  /**
   * Returns the result documents for the given contexts.
   *
   * @param contexts process contexts to process
   * @return the result documents
   * @throws Exception
   *           if a problem occurs
   */
  @Override
  public List<ResultDocument> process(List<ProcessContext> contexts) throws Exception {
    List<ResultDocument> resultDocuments = new ArrayList<>();

    // Each id and each field becomes its own repeated query parameter. includeMetadata makes each
    // document carry the "@box" block that convert reads.
    URI uri = UriBuilder
        .fromUri(baseUri)
        .path("documents")
        .queryParam("id", contexts.stream().map(c -> c.getId()).toArray())
        .queryParam("field", fields.toArray())
        .queryParam("includeMetadata", true)
        .build();

    logger.info(uri.toString());
    String textResponse = client
        .target(uri)
        .request().get(String.class);

    JsonNode response = mapper.readTree(textResponse);
    // A response without "documents" yields no result documents.
    for (JsonNode responseDocument : response.path("documents")) {
      resultDocuments.add(convert(responseDocument));
    }

    // toMap throws IllegalStateException if two contexts share an id.
    Map<String, ProcessContext> contextMap = contexts
        .stream()
        .collect(Collectors.toMap(ProcessContext::getId, Function.identity()));
    // Only documents the remote returned are passed on. A context with no returned document is
    // dropped. A returned id that matches no context gets a null process context.
    List<ResultProcessContext> boxContexts = resultDocuments
        .stream()
        .map(d -> new ResultProcessContext(d.getId(), contextMap.get(d.getId()), d))
        .collect(Collectors.toList());

    // This is the hook for subclasses. The default returns the documents unchanged.
    resultDocuments = transform(boxContexts);

    return resultDocuments;
  }

  @Override
  public HarvestResult next(ObjectNode token) throws Exception {
    HarvestResult result = new HarvestResult();

    // If the token has neither "cursor" nor "from", this stays 0 and no cursor is sent.
    long cursor = 0;

    // "cursor" takes precedence over "from".
    if (token.has("cursor")) {
      cursor = token.path("cursor").asLong();
    } else if (token.has("from")) {
      // "from" must be an ISO-8601 instant, or Instant.parse throws DateTimeParseException.
      Instant from = Instant.parse(token.path("from").asText());
      cursor = CursorUtils.getCursor(from);
    }

    UriBuilder builder = UriBuilder
            .fromUri(baseUri)
            .path("documents");

    // Only use the cursor if it is greater than 0.
    if (cursor > 0) {
      builder.queryParam("cursor", cursor);
    }

    builder.queryParam("field", fields.toArray());
    builder.queryParam("facet", facets.toArray());

    // Only use limit if it was specified.
    if (limit >= 0) {
      builder.queryParam("limit", limit);
    }

    // Only send includeDeleted when deleted documents are to be excluded.
    if (!includeDeleted) {
      builder.queryParam("includeDeleted", includeDeleted);
    }

    builder.queryParam("includeMetadata", true);

    URI uri = builder.build();

    logger.info(uri.toString());
    String textResponse = client
        .target(uri)
        .request().get(String.class);

    JsonNode response = mapper.readTree(textResponse);
    for (JsonNode responseDocument : response.path("documents")) {
      result.addDocuments(convert(responseDocument));
    }

    // This check runs after the documents are read. Throwing discards the whole batch, and the
    // token is not advanced.
    if (!response.has("more") || !response.has("cursor")) {
      throw new Exception("response is missing more or cursor");
    }

    result.setMore(response.path("more").asBoolean());
    // The cursor is stored as text. The next call reads it back with asLong, which reads a
    // non-numeric value as 0.
    result
        .setCursor(JsonNodeFactory.instance.objectNode().put("cursor", response.path("cursor")
            .asText()));

    // This is the hook for subclasses. The default returns the result unchanged.
    result = transform(result);
    return result;
  }

  /**
   * Converts contextualized result documents from a remote box into the result documents to
   * store locally.
   * <p>
   * Derived classes may override this method to transform the data further. By default the result
   * document of each context is returned unchanged.
   * </p>
   *
   * @param contexts contextualized documents to transform
   * @return result documents to store
   * @throws Exception if any problem occurs
   */
  protected List<ResultDocument> transform(List<ResultProcessContext> contexts) throws Exception {
    return contexts
        .stream()
        .map(c -> c.getResultDocument())
        .collect(Collectors.toList());
  }

  /**
   * Converts a remote harvest result, prior to storing the harvested documents locally.
   * <p>
   * Derived classes may override this method to transform the data further. By default the
   * harvest result is returned unchanged.
   * </p>
   *
   * @param harvestResult harvest result to transform
   * @return result to store
   * @throws Exception if any problem occurs
   */
  protected HarvestResult transform(HarvestResult harvestResult) throws Exception {
    return harvestResult;
  }

  /**
   * Gets the Client currently in use.
   *
   * @return the client currently in use
   */
  public Client getClient() {
    return client;
  }

  /**
   * Sets a new Client to use.
   *
   * @param client
   *          http client to use
   */
  public void setClient(Client client) {
    // A null client is rejected here, not at the next request.
    this.client = Objects.requireNonNull(client);
  }

  /**
   * Returns the base uri of the remote box.
   *
   * @return the base uri of the remote box
   */
  @BoxSourceBaseUri
  public String getBaseUri() {
    return baseUri;
  }

  /**
   * Sets the base uri of the remote box.
   *
   * @param baseUri
   *          base uri of the remote box
   */
  public void setBaseUri(String baseUri) {
    this.baseUri = Objects.requireNonNull(baseUri);
  }

  /**
   * Returns the data fields to include.
   *
   * @return data fields to include
   */
  public Collection<String> getFields() {
    // This returns the live collection. Changes to it affect the next request.
    return fields;
  }

  /**
   * Sets the data fields to include.
   *
   * @param fields
   *          data fields to include
   */
  public void setFields(Collection<String> fields) {
    // The given collection is kept by reference, not copied.
    this.fields = Objects.requireNonNull(fields);
  }

  /**
   * Returns whether or not to include deleted documents.
   *
   * @return whether or not to include deleted documents
   */
  public boolean isIncludeDeleted() {
    return includeDeleted;
  }

  /**
   * Sets whether or not to include deleted documents.
   *
   * @param includeDeleted
   *          whether or not to include deleted documents
   */
  public void setIncludeDeleted(boolean includeDeleted) {
    this.includeDeleted = includeDeleted;
  }

  /**
   * Returns the facets to include.
   *
   * @return the facets to include
   */
  public Collection<String> getFacets() {
    return facets;
  }

  /**
   * Sets the facets to include.
   *
   * @param facets
   *          facets to include
   */
  public void setFacets(Collection<String> facets) {
    this.facets = Objects.requireNonNull(facets);
  }

  /**
   * Returns the max number of documents to receive on the next harvest.
   *
   * @return the max number of documents to receive on the next harvest
   */
  public int getLimit() {
    return limit;
  }

  /**
   * Sets the max number of documents to receive on the next harvest.
   *
   * @param limit
   *          max number of documents to receive on the next harvest
   */
  public void setLimit(int limit) {
    this.limit = limit;
  }

  /**
   * Returns the username to authenticate with.
   *
   * @return the username to authenticate with
   */
  public String getUsername() {
    return username;
  }

  /**
   * Sets the username to authenticate with.
   *
   * @param username
   *          username to authenticate with
   */
  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * Returns the password to authenticate with.
   *
   * @return the password to authenticate with
   */
  public String getPassword() {
    return password;
  }

  /**
   * Sets the password to authenticate with.
   *
   * @param password
   *          password to authenticate with
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Converts the response document to a ResultDocument.
   *
   * @param responseDocument
   *          response document to convert
   * @return converted result document
   */
  private ResultDocument convert(JsonNode responseDocument) {
    String id = responseDocument.path("@box").path("id").asText();
    // An absent "deleted" flag reads as false.
    boolean deleted = responseDocument.path("@box").path("deleted").asBoolean();

    ResultDocument resultDocument = new ResultDocument(id);

    if (deleted) {
      resultDocument = new ResultDocument(id, deleted);
    } else {
      // The deep copy keeps the parsed response intact when "@box" is removed. A document that is
      // not a JSON object fails this cast with ClassCastException.
      ObjectNode copy = (ObjectNode) responseDocument.deepCopy();
      copy.remove("@box");
      resultDocument = new ResultDocument(id, copy);
    }

    // Facets are added for deleted and live documents alike. A missing name or value is passed as
    // null.
    for (JsonNode facet : responseDocument.path("@box").path("facets")) {
      String name = facet.path("name").asText(null);
      String value = facet.path("value").asText(null);
      resultDocument.addFacet(name, value);
    }

    return resultDocument;
  }

  /**
   * A simple abstraction for holding the various contexts associated with an item being processed.
   * A list of these is passed into {@link #transform(List)}.
   *
   * @see #transform(List)
   */
  public static class ResultProcessContext {

    private String id;

    private ProcessContext processContext;

    private ResultDocument resultDocument;

    /**
     * Constructor for creating a ResultProcessContext.
     *
     * @param id
     *          id of the document being processed.
     * @param processContext
     *          context to process.
     * @param resultDocument
     *          previously stored result document.
     */
    public ResultProcessContext(String id, ProcessContext processContext,
        ResultDocument resultDocument) {
      this.id = id;
      this.processContext = processContext;
      this.resultDocument = resultDocument;
    }

    /**
     * Returns the id of the document being processed.
     *
     * @return id of the document being processed
     */
    public String getId() {
      return id;
    }

    /**
     * Sets the id of the document being processed.
     *
     * @param id
     *          id of the document being processed
     */
    public void setId(String id) {
      this.id = id;
    }

    /**
     * Returns the context to process.
     *
     * @return context to process
     */
    public ProcessContext getProcessContext() {
      return processContext;
    }

    /**
     * Sets the context to process.
     *
     * @param processContext
     *          context to process
     */
    public void setProcessContext(ProcessContext processContext) {
      this.processContext = processContext;
    }

    /**
     * Returns the previously stored result document.
     *
     * @return previously stored result document
     */
    public ResultDocument getResultDocument() {
      return resultDocument;
    }

    /**
     * Sets the previously stored result document.
     *
     * @param resultDocument
     *          previously stored result document
     */
    public void setResultDocument(ResultDocument resultDocument) {
      this.resultDocument = resultDocument;
    }
  }
}
