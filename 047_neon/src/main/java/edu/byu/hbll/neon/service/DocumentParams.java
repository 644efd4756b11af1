/*
 * Holds the path and query parameters of a single-document request; JAX-RS fills the fields
 * through @BeanParam. The wait and process flags stay as raw strings and become booleans only when
 * read, through DocumentService.booleanValueOf.
 */
package edu.byu.hbll.neon.service;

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
   * Starts as an empty list, so it is not null before injection; each repeated field query value
   * becomes one entry.
   */
  @QueryParam("field")
  private List<String> fields = new ArrayList<>();

  @Context
  private UriInfo uriInfo;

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

  /**
   * Absent (null) reads as false; "true", "yes", "y", "1" or an empty value read as true, ignoring
   * case.
   */
  public boolean isWait() {
    return DocumentService.booleanValueOf(wait);
  }

  /**
   * Stores the text form, so isWait reads back the same value.
   */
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

  public UriInfo getUriInfo() {
    return uriInfo;
  }

  public void setUriInfo(UriInfo uriInfo) {
    this.uriInfo = uriInfo;
  }
}
