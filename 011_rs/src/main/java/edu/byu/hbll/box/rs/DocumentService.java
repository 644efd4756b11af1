/*
 * Serves the documents of a source over REST under the /box/{sourceName}/documents path. POST
 * reads a JSON body, takes its id from the principal source's id field, saves it through the
 * registry's document handler and echoes it back. GET with an id returns one document, and the
 * status tells missing, deleted and unprocessed apart. GET without an id checks the limit, then
 * either looks documents up by the requested ids or harvests a page from a cursor and builds the
 * link to the next page. booleanValueOf turns the flag strings from DocumentParams into booleans.
 */
package edu.byu.hbll.box.rs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.box.Facet;
import edu.byu.hbll.box.ResultDocument;
import edu.byu.hbll.box.Source;
import edu.byu.hbll.box.core.Registry;
import edu.byu.hbll.box.internal.core.DocumentsRequest;
import edu.byu.hbll.box.internal.util.CursorUtils;
import edu.byu.hbll.box.internal.util.FlexDateParser;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Document REST Service supporting GET and POST requests. */
@Path("/box/{sourceName:([^/]+)?}{x:/?}documents")
public class DocumentService {

  static final Logger logger = LoggerFactory.getLogger(DocumentService.class);

  private final ObjectMapper mapper = new ObjectMapper();
  @Inject private Registry registry;

  /**
   * Parses the json of the post body as a document of the principal source, saves it and returns
   * the saved document.
   *
   * @param json the json body of the post
   * @return the created document
   */
  @POST
  @Produces(MediaType.APPLICATION_JSON)
  public Response postDocument(String json) {

    String sourceName = registry.getPrincipalSource().getName();
    String idField = registry.getPrincipalSource().getIdField();

    ObjectNode node = null;

    try {
      node = (ObjectNode) mapper.readTree(json);
    } catch (Exception e) {
      logger.error("Could not parse posted document as json", e);
      return Response.status(Status.BAD_REQUEST)
          .entity("The posted document was not valid json")
          .build();
    }

    // path() gives a missing node instead of null, so a body without the id field yields an empty
    // id rather than an exception.
    String id = node.path(idField).asText();

    ResultDocument resultDocument = new ResultDocument(id, node);

    DocumentsRequest docsRequest = new DocumentsRequest();
    docsRequest.setSourceName(sourceName);
    docsRequest.setIds(Arrays.asList(id));

    registry.getDocumentHandler().save(sourceName, resultDocument);

    return Response.ok(new WebDocument(new BoxDocument(sourceName, resultDocument))).build();
  }

  /**
   * Gets document.
   *
   * @param params document GET params
   * @return the document
   */
  @GET
  @Path("{id}")
  @Produces(MediaType.APPLICATION_JSON)
  public Response getDocument(@BeanParam DocumentParams params) {

    logger.debug("{}", params.getUriInfo().getRequestUri());

    try {
      // verifySource throws for a source it does not know, and that becomes a 400 with a JSON
      // error body.
      registry.verifySource(params.getSourceName());
    } catch (Exception e) {
      return Response.status(Status.BAD_REQUEST)
          .entity("{\"error\":\"source not recognized\"}")
          .build();
    }

    List<BoxDocument> docs = registry.getDocumentHandler().get(new DocumentsParams(params).toRequest());

    // Only the first match is used, and an empty result becomes a 404 with no body.
    BoxDocument doc = docs.isEmpty() ? null : docs.get(0);

    if (doc == null) {
      return Response.status(Status.NOT_FOUND).build();
    }

    WebDocument webDoc = new WebDocument(doc, params.isIncludeMetadata());

    // Deleted documents return 410 and unprocessed ones 404, both with the document as the body,
    // so callers can tell these from a plain missing id.
    if (doc.isDeleted()) {
      return Response.status(Status.GONE).entity(webDoc).build();
    } else if (!doc.isProcessed()) {
      return Response.status(Status.NOT_FOUND).entity(webDoc).build();
    }

    return Response.ok(webDoc).build();
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public Response getDocuments(@BeanParam DocumentsParams params) {

    logger.debug("{}", params.getUriInfo().getRequestUri());

    String sourceName = params.getSourceName();
    try {
      // The name that verifySource returns replaces the path value and is used for the source
      // lookup below.
      sourceName = registry.verifySource(sourceName);
    } catch (Exception e) {
      return Response.status(Status.BAD_REQUEST)
          .entity("{\"error\":\"source not recognized\"}")
          .build();
    }

    Source source = registry.getSource(sourceName);
    // A limit above the source maximum is rejected, and a negative one means the source default.
    // With a maximum of 1000, limit=5000 gets a 400 and limit=-1 gets the default.
    if (params.getLimit() > source.getMaxLimit()) {
      return Response.status(Status.BAD_REQUEST)
          .entity("{\"error\":\"limit must be less than or equal to " + source.getMaxLimit() + "\"}")
          .build();
    } else if (params.getLimit() < 0) {
      params.setLimit(source.getDefaultLimit());
    }

    // With no ids the request is a harvest by cursor; otherwise the documents are fetched by id.
    if (params.getIds().isEmpty()) {
      return getDocumentsHarvest(params);
    } else {
      return getDocumentsDirect(params);
    }
  }
  private Response getDocumentsDirect(DocumentsParams params) {
    List<BoxDocument> docs = registry.getDocumentHandler().get(params.toRequest());

    List<WebDocument> webDocs = new ArrayList<>();

    docs.forEach(
        d -> {
          webDocs.add(new WebDocument(d, params.isIncludeMetadata()));
        });

    DocumentsResponse response = new DocumentsResponse();

    response.getDocuments().addAll(webDocs);

    return Response.ok(response).build();
  }

  private Response getDocumentsHarvest(DocumentsParams params) {
    String sourceName = params.getSourceName();
    long cursor = params.getCursor();
    // A from date, when given, replaces the cursor parameter by converting the instant to a
    // cursor.
    if (params.getFromText() != null) {
      Instant from = FlexDateParser.parse(params.getFromText());
      cursor = CursorUtils.getCursor(from);
    }
    List<BoxDocument> documents =
        registry
            .getDocumentHandler()
            .get(sourceName, cursor, params.getLimit(), params.isIncludeDeleted(), params.getFields(), Facet.parse(params.getFacets()), null, null);

    HarvestResponse harvestResponse = new HarvestResponse();
    // Starting at the request cursor means an empty page hands back the same cursor, so the client
    // can poll again later.
    long nextCursor = cursor;
    for (BoxDocument doc : documents) {
      harvestResponse.getDocuments().add(new WebDocument(doc, params.isIncludeMetadata()));
      // The next cursor is one past the last document returned, so documents at cursors 40 and 41
      // give 42.
      nextCursor = doc.getCursor().get() + 1;
    }

    // The next link keeps the request's other parameters, sets the new cursor and drops from, so
    // that the date does not override the cursor on the next call.
    UriBuilder nextBuilder =
        UriBuilder.fromUri(params.getUriInfo().getRequestUri())
            .replaceQueryParam("cursor", nextCursor)
            .replaceQueryParam("from");

    harvestResponse.setNext(nextBuilder.build().toString());

    harvestResponse.setCursor(nextCursor + "");
    // More is reported whenever the page is full, so limit 10 with 10 documents says true even
    // when none remain.
    harvestResponse.setMore(documents.size() == params.getLimit());

    return Response.ok(harvestResponse).build();
  }

  /**
   * Null is false, and matching ignores case. The empty string counts as true, so a bare ?wait
   * with no value turns the flag on.
   */
  static boolean booleanValueOf(String value) {
    if (value == null) {
      return false;
    }
    switch (value.toLowerCase()) {
      case "true":
      case "yes":
      case "y":
      case "":
      case "1":
        return true;
      default:
        return false;
    }
  }
}
