/*
 * Collects a document request's path segments, query parameters and request URI context into one
 * object that JAX-RS fills by injection. The wait, process and metadataOnly flags are kept as raw
 * query strings and only become booleans when read, through DocumentService.booleanValueOf. Their
 * boolean setters store Boolean.toString, so values set in code are converted the same way on
 * reading.
 */
package edu.byu.hbll.box.internal.web;

import edu.byu.hbll.box.MetadataLevel;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

public class DocumentParams {

  @PathParam("sourceName")
  private String sourceName;

  @PathParam("id")
  private String id;

  @QueryParam("wait")
  private String wait;

  @QueryParam("process")
  private String process;

  /**
   * Gathers every repeated field query value, and starts as an empty list.
   */
  @QueryParam("field")
  private List<String> fields = new ArrayList<>();

  /**
   * Stays CORE unless the string setter receives a non-empty value.
   */
  private MetadataLevel metadataLevel = MetadataLevel.CORE;

  @QueryParam("metadataOnly")
  private String metadataOnly;

  @Context private UriInfo uriInfo;

  public String getSourceName() {
    return sourceName;
  }

  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public boolean isWait() {
    return DocumentService.booleanValueOf(wait);
  }

  public void setWait(boolean wait) {
    this.wait = Boolean.toString(wait);
  }

  public boolean isProcess() {
    return DocumentService.booleanValueOf(process);
  }

  public void setProcess(boolean process) {
    this.process = Boolean.toString(process);
  }

  public List<String> getFields() {
    return fields;
  }

  public void setFields(List<String> fields) {
    this.fields = fields;
  }

  public MetadataLevel getMetadataLevel() {
    return metadataLevel;
  }

  /**
   * This annotated setter is how the query value reaches the field. A null or empty value keeps
   * the current level. Otherwise the name is upper-cased, so "core" becomes CORE, and a name
   * matching no constant makes valueOf throw IllegalArgumentException.
   */
  @QueryParam("metadataLevel")
  public void setMetadataLevel(String metadataLevel) {
    if (metadataLevel == null || metadataLevel.isEmpty()) {
      return;
    }
    this.metadataLevel = MetadataLevel.valueOf(metadataLevel.toUpperCase());
  }

  public void setMetadataLevel(MetadataLevel metadataLevel) {
    this.metadataLevel = metadataLevel;
  }

  public boolean isMetadataOnly() {
    return DocumentService.booleanValueOf(metadataOnly);
  }

  public void setMetadataOnly(boolean metadataOnly) {
    this.metadataOnly = Boolean.toString(metadataOnly);
  }

  public UriInfo getUriInfo() {
    return uriInfo;
  }

  public void setUriInfo(UriInfo uriInfo) {
    this.uriInfo = uriInfo;
  }
}
