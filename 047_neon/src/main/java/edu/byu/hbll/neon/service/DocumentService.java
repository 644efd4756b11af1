/*
 * Serves documents as JSON over REST, either one by id or as a list. A list request with ids
 * fetches those documents directly. A list request without ids pages through a harvest with a
 * cursor and returns a link to the next page. All lookups go through the injected registry's
 * document handler.
 */
package edu.byu.hbll.neon.service;

import edu.byu.hbll.neon.core.FullDocument;
import edu.byu.hbll.neon.core.NeonRegistry;
import edu.byu.hbll.neon.impl.MongoDatabase;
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
 * Both the source name and the slash after it may be empty, so a path with no source segment still
 * matches.
 */
@Path("/neon/{sourceName:([^/]+)?}{x:/?}documents")
public class DocumentService {

  static final Logger logger = LoggerFactory.getLogger(DocumentService.class);

  public static final String DEFAULT_LIMIT = "100";

  @Inject private NeonRegistry registry;

  @GET
  @Path("{id}")
  @Produces(MediaType.APPLICATION_JSON)
  public Response getDocument(@BeanParam DocumentParams params) {
    logger.debug("{}", params.getUriInfo().getRequestUri());

    // Reuses the multi-document lookup by wrapping the single-id params; only the first match is
    // used.
    List<FullDocument> docs =
        registry.getDocumentHandler().getDocuments(new DocumentsParams(params).toRequest());
    FullDocument doc = docs.isEmpty() ? null : docs.get(0);

    if (doc == null) {
      return Response.status(Status.NOT_FOUND).build();
    }

    // Deleted is checked before processed, so a deleted document gets 410 with its body even if it
    // was never processed.
    if (doc.isDeleted()) {
      return Response.status(Status.GONE).entity(doc).build();
    }

    if (!doc.isProcessed()) {
      return Response.status(Status.NOT_FOUND).entity(doc).build();
    }

    return Response.ok(doc).build();
  }

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public Response getDocuments(@BeanParam DocumentsParams params) {
    logger.debug("{}", params.getUriInfo().getRequestUri());

    // No ids means harvest mode; any id switches to a direct fetch.
    if (params.getIds().isEmpty()) {
      return getDocumentsHarvest(params);
    } else {
      return getDocumentsDirect(params);
    }
  }

  private Response getDocumentsDirect(DocumentsParams params) {
    List<FullDocument> docs = registry.getDocumentHandler().getDocuments(params.toRequest());

    DocumentsResponse response = new DocumentsResponse();

    for (FullDocument doc : docs) {
      response.getDocuments().add(doc);
    }

    return Response.ok(response).build();
  }

  private Response getDocumentsHarvest(DocumentsParams params) {
    String sourceName = params.getSourceName();
    String cursor = params.getCursor();

    // A from date overrides any cursor given, turning the date into a starting cursor.
    if (params.getFromText() != null) {
      Instant from = FlexDateParser.parse(params.getFromText());
      cursor = MongoDatabase.getBaseCursor(from) + "";
    }

    List<FullDocument> documents =
        registry
            .getDocumentHandler()
            .harvest(
                sourceName,
                cursor,
                params.getLimit(),
                params.isIncludeDeleted(),
                params.getFields(),
                params.getTags());

    HarvestResponse harvestResponse = new HarvestResponse();

    // Starts at the incoming cursor, so an empty page yields a next link that resumes from the
    // same place.
    String nextCursor = cursor;
    for (FullDocument doc : documents) {
      harvestResponse.getDocuments().add(doc);
      nextCursor = doc.getCursor();
    }

    // Drops from, so following the link resumes from the new cursor instead of restarting at the
    // date.
    UriBuilder nextBuilder =
        UriBuilder.fromUri(params.getUriInfo().getRequestUri())
            .replaceQueryParam("cursor", nextCursor)
            .replaceQueryParam("from");
    harvestResponse.setNext(nextBuilder.build().toString());
    // More means only that the page was full; with limit 100, a page of exactly 100 says more even
    // if nothing remains.
    harvestResponse.setMore(documents.size() == params.getLimit());

    return Response.ok(harvestResponse).build();
  }

  /**
   * Maps null to false and an empty string to true, so a flag given with no value counts as set.
   */
  static boolean booleanValueOf(String value) {
    if (value == null) return false;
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
