/*
 * Reads a remote box source through its documents route. It builds each request's query string
 * from the BoxQuery, parses the JSON reply and turns each entry's @box metadata into a
 * BoxDocument. Subclasses supply only send. stream pages through the route and collects every
 * match into a list before streaming it, so the whole result is read before the stream is
 * returned.
 */
package edu.byu.hbll.box.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.box.BoxDocument.Status;
import edu.byu.hbll.box.BoxQuery;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Reads a box source over HTTP from its documents route, page after page; subclasses send the
 * requests.
 */
public abstract class AbstractHttpBoxClient implements BoxClient {

  private static final ObjectMapper mapper = new ObjectMapper();

  private final URI uri;

  /**
   * Creates the client.
   *
   * @param uri the base uri of the source, such as http://host/box/name
   */
  protected AbstractHttpBoxClient(URI uri) {
    this.uri = uri;
  }

  /**
   * Sends a GET request.
   *
   * @param uri the uri
   * @return the response body
   * @throws UncheckedIOException if the request fails
   */
  protected abstract InputStream send(URI uri);

  @Override
  public Stream<BoxDocument> stream(BoxQuery query) {
    Set<Status> statuses = query.getStatusesOrDefault();
    long limit = query.getLimitOrDefault();
    List<BoxDocument> documents = new ArrayList<>();
    long cursor = query.getCursorOrDefault();
    boolean more = true;

    // A negative limit means no limit. An id query makes a single request, because more is false
    // after its reply.
    while (more && (limit < 0 || documents.size() < limit)) {
      StringBuilder params = new StringBuilder();
      // Deleted documents are only asked for when DELETED is among the wanted statuses; the reply
      // is still filtered by status below.
      param(params, "includeDeleted", statuses.contains(Status.DELETED));
      param(params, "field", query.getFields().toArray());
      if (query.isIdQuery()) {
        param(params, "id", query.getIds().toArray());
        query.isProcess().ifPresent(p -> param(params, "process", p));
        query.isWait().ifPresent(w -> param(params, "wait", w));
      } else {
        param(params, "cursor", cursor);
        param(params, "facet", query.getFacets().toArray());
        // Only the part of the limit still missing is asked for: with a limit of 25 and 10
        // documents gathered, limit=15 is sent.
        if (limit >= 0) {
          param(params, "limit", limit - documents.size());
        }
      }

      JsonNode response;
      try (InputStream body = send(URI.create(uri + "/documents?" + params))) {
        response = mapper.readTree(body);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      for (JsonNode document : response.path("documents")) {
        BoxDocument boxDocument = toBoxDocument((ObjectNode) document);
        if (statuses.contains(boxDocument.getStatus())) {
          documents.add(boxDocument);
        }
      }
      // Only harvest queries page on, as the reply's "more" says; a reply without a cursor keeps
      // the current one.
      more = !query.isIdQuery() && response.path("more").asBoolean();
      cursor = response.path("cursor").asLong(cursor);
    }
    return documents.stream();
  }

  /**
   * Each value becomes its own URL-encoded name=value pair, so arrays repeat the name, and & goes
   * only between pairs.
   */
  private static void param(StringBuilder params, String name, Object... values) {
    for (Object value : values) {
      params.append(params.length() == 0 ? "" : "&").append(name).append('=')
          .append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8));
    }
  }

  private static BoxDocument toBoxDocument(ObjectNode document) {
    // Removing @box leaves the document's content with the source's own fields only.
    JsonNode metadata = document.remove("@box");
    BoxDocument boxDocument = new BoxDocument(metadata.path("id").asText());
    // Deleted wins over processed; a document that is neither stays unprocessed with empty
    // content.
    if (metadata.path("deleted").asBoolean()) {
      boxDocument.setDeleted(true);
    } else if (metadata.path("processed").asBoolean()) {
      boxDocument.setDocument(document);
    }
    if (metadata.has("cursor")) {
      boxDocument.setCursor(metadata.path("cursor").asLong());
    }
    if (metadata.has("modified")) {
      boxDocument.setModified(Instant.parse(metadata.path("modified").asText()));
    }
    for (JsonNode facet : metadata.path("facets")) {
      boxDocument.addFacet(facet.path("name").asText(), facet.path("value").asText());
    }
    return boxDocument;
  }
}
