package edu.byu.hbll.neon.service;

import edu.byu.hbll.neon.core.DocumentsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

/**
 * Parameters bound for a request of several documents: by id, or else a harvest page after a
 * cursor or a from date.
 */
public class DocumentsParams {

  @PathParam("sourceName")
  private String sourceName;

  @QueryParam("id")
  private List<String> ids = new ArrayList<>();

  @QueryParam("cursor")
  @DefaultValue("0")
  private String cursor;

  @QueryParam("from")
  private String fromText;

  @QueryParam("limit")
  @DefaultValue(DocumentService.DEFAULT_LIMIT)
  private int limit;

  @QueryParam("deleted")
  private String includeDeleted;

  @QueryParam("wait")
  private String wait;

  @QueryParam("process")
  private String process;

  @QueryParam("field")
  private List<String> fields = new ArrayList<>();

  @QueryParam("tag")
  private List<String> tags = new ArrayList<>();

  @Context
  private UriInfo uriInfo;

  public DocumentsParams() {}

  /**
   * Takes over the source, id, flags and fields of a single-document request.
   *
   * @param params the single-document parameters
   */
  public DocumentsParams(DocumentParams params) {
    sourceName = params.getSourceName();
    ids = new ArrayList<>(Arrays.asList(params.getId()));
    wait = Boolean.toString(params.isWait());
    process = Boolean.toString(params.isProcess());
    fields = params.getFields();
    uriInfo = params.getUriInfo();
  }

  /**
   * The request for the handler; an empty source name means the principal source.
   *
   * @return the request
   */
  public DocumentsRequest toRequest() {
    DocumentsRequest request = new DocumentsRequest(getSourceName()).ids(ids)
        .process(DocumentService.booleanValueOf(process));
    request.setWait(DocumentService.booleanValueOf(wait));
    return request;
  }

  public String getSourceName() {
    return sourceName == null || sourceName.isEmpty() ? null : sourceName;
  }

  public List<String> getIds() {
    return ids;
  }

  public String getCursor() {
    return cursor;
  }

  public String getFromText() {
    return fromText;
  }

  public int getLimit() {
    return limit;
  }

  /** An absent parameter gives false; a bare one gives true. */
  public boolean isIncludeDeleted() {
    return DocumentService.booleanValueOf(includeDeleted);
  }

  public List<String> getFields() {
    return fields;
  }

  public List<String> getTags() {
    return tags;
  }

  public UriInfo getUriInfo() {
    return uriInfo;
  }
}
