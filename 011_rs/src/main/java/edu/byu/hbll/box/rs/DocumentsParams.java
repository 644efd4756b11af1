package edu.byu.hbll.box.rs;

import edu.byu.hbll.box.internal.core.DocumentsRequest;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

/**
 * Request bean filled by JAX-RS from the path and query of a documents GET: by ids, or a page
 * from a cursor or a date. Flags are read through DocumentService.booleanValueOf.
 */
public class DocumentsParams {

  @PathParam("sourceName")
  private String sourceName;

  @QueryParam("id")
  private List<String> ids = new ArrayList<>();

  @QueryParam("cursor")
  @DefaultValue("0")
  private long cursor;

  @QueryParam("from")
  private String fromText;

  /** Negative when the request gives no limit. */
  @QueryParam("limit")
  @DefaultValue("-1")
  private int limit;

  @QueryParam("includeDeleted")
  @DefaultValue("true")
  private String includeDeleted;

  @QueryParam("wait")
  private String wait;

  @QueryParam("process")
  private String process;

  @QueryParam("field")
  private List<String> fields = new ArrayList<>();

  @QueryParam("facet")
  private List<String> facets = new ArrayList<>();

  @QueryParam("includeMetadata")
  @DefaultValue("true")
  private String includeMetadata;

  @Context
  private UriInfo uriInfo;

  public DocumentsParams() {}

  /**
   * Takes the id and the flags of a single-document request.
   *
   * @param params the single-document params
   */
  public DocumentsParams(DocumentParams params) {
    sourceName = params.getSourceName();
    ids = new ArrayList<>(List.of(params.getId()));
    wait = Boolean.toString(params.isWait());
    process = Boolean.toString(params.isProcess());
    fields = params.getFields();
    includeMetadata = Boolean.toString(params.isIncludeMetadata());
    uriInfo = params.getUriInfo();
  }

  /** @return the request for the ids */
  public DocumentsRequest toRequest() {
    DocumentsRequest request = new DocumentsRequest();
    request.setSourceName(sourceName);
    request.setIds(ids);
    request.setWait(DocumentService.booleanValueOf(wait));
    request.setProcess(DocumentService.booleanValueOf(process));
    request.setFields(fields);
    return request;
  }

  public String getSourceName() {
    return sourceName;
  }

  public List<String> getIds() {
    return ids;
  }

  public long getCursor() {
    return cursor;
  }

  public String getFromText() {
    return fromText;
  }

  public int getLimit() {
    return limit;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public boolean isIncludeDeleted() {
    return DocumentService.booleanValueOf(includeDeleted);
  }

  public List<String> getFields() {
    return fields;
  }

  public List<String> getFacets() {
    return facets;
  }

  public boolean isIncludeMetadata() {
    return DocumentService.booleanValueOf(includeMetadata);
  }

  public UriInfo getUriInfo() {
    return uriInfo;
  }
}
