package edu.byu.hbll.neon.api;

import edu.byu.hbll.neon.core.DocumentHandler;
import edu.byu.hbll.neon.core.FullDocument;
import edu.byu.hbll.neon.core.MongoDB;
import edu.byu.hbll.neon.util.FlexDateParser;

import java.time.Instant;
import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rest service for retrieving documents.
 */
@Path("document")
public class DocumentService {

  static final Logger logger = LoggerFactory.getLogger(DocumentService.class);

  public static final String DEFAULT_LIMIT = "100";

  @Inject
  private DocumentHandler handler;

  /**
   * Get a document.
   * 
   * @param params optional query parameters and path params
   * @return the full document
   */
  @GET
  @Path("{id}")
  @Produces(MediaType.APPLICATION_JSON)
  public Response getDocument(@BeanParam DocumentParams params) {

    logger.debug("{}", params.getUriInfo().getRequestUri());

    // A single id goes through the multi-document request, and the first entry of the result is
    // taken as the answer.
    List<FullDocument> docs =
        handler.getDocuments(new DocumentsParams(params).toRequest());

    FullDocument doc = docs.isEmpty() ? null : docs.get(0);

    if (doc == null) {
      return Response.status(Status.NOT_FOUND).build();
    }

    /* Return 410 Gone if deleted */
    if (doc.isDeleted()) {
      return Response.status(Status.GONE).entity(doc).build();
    }

    /* Return 404 Not Found if not fully processed */
    if (!doc.isProcessed()) {
      return Response.status(Status.NOT_FOUND).entity(doc).build();
    }

    return Response.ok(doc).build();

  }

  /**
   * Get multiple documents with a single request.
   * 
   * @param params optional query parameters
   * @return a response containing the full documents
   */
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public Response getDocuments(@BeanParam DocumentsParams params) {

    logger.debug("{}", params.getUriInfo().getRequestUri());

    // No ids means a harvest page by cursor; with any ids, cursor and from are ignored and the ids
    // are looked up directly.
    if (params.getIds().isEmpty()) {
      return getDocumentsHarvest(params);
    } else {
      return getDocumentsDirect(params);
    }

  }

  private Response getDocumentsDirect(DocumentsParams params) {

    List<FullDocument> docs =
        handler.getDocuments(params.toRequest());

    DocumentsResponse response = new DocumentsResponse();

    /* Set all of the full documents into the response being returned */
    for (FullDocument doc : docs) {
      response.getDocuments().add(doc);
    }

    return Response.ok(response).build();

  }

  private Response getDocumentsHarvest(DocumentsParams params) {

    /* Set cursor value if using from value, otherwise use cursor parameter */
    long cursor = params.getCursor();
    // A from date takes precedence over the cursor parameter and is turned into a base cursor.
    if (params.getFromText() != null) {
      Instant from = FlexDateParser.parse(params.getFromText());
      cursor = MongoDB.getBaseCursor(from);
    }

    List<FullDocument> documents = handler.harvest(cursor, params.getLimit(),
        params.isIncludeDeleted(), params.getFields(), params.getTags());

    /* Initialize the harvest response to send back if successful */
    HarvestResponse harvestResponse = new HarvestResponse();
    // Begins at the request cursor, so an empty page points back at the same position; otherwise
    // it ends at the last document's cursor.
    long nextCursor = cursor;
    for (FullDocument doc : documents) {
      harvestResponse.getDocuments().add(doc);
      nextCursor = doc.getCursor();
    }

    // From is removed so the next request follows the cursor instead of converting the date again
    // and starting over.
    UriBuilder nextBuilder =
        UriBuilder.fromUri(params.getUriInfo().getRequestUri())
            .replaceQueryParam("cursor", nextCursor)
            .replaceQueryParam("from");

    harvestResponse.setNext(nextBuilder.build().toString());
    // A full page signals more may follow. With limit 100 and exactly 100 documents left, more is
    // true and the next request returns an empty page.
    harvestResponse.setMore(documents.size() == params.getLimit());

    return Response.ok(harvestResponse).build();

  }

  /**
   * Parse booleans as follows:
   * true/yes/y/''/1 = true
   * false/null/other = false
   * @param value the value to parse
   * @return the boolean that corresponds to that value
   */
  static boolean booleanValueOf(String value) {

    // A missing parameter is false, while the empty string of a bare parameter counts as true.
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
