package edu.byu.hbll.neon.api;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

/**
 * Bean param used to capture parameters for retrieving a document.
 */
public class DocumentParams {

  /**
   * The global identifier including the source name.
   */
  @PathParam("id")
  private String id;

  /**
   * Wait for the source if needed.
   */

  @QueryParam("wait")
  private String wait;

  /**
   * Process the source.
   */
  @QueryParam("process")
  private String process;

  /**
   * Limit results to just the specified fields.
   */
  @QueryParam("field")
  private List<String> fields = new ArrayList<String>();

  /**
   * Encapsulates uri information.
   */
  @Context
  private UriInfo uriInfo;

  /**
   * The global identifier, including the source name, taken from the path.
   */
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * An absent parameter reads as false, and a parameter given with no value (as in ?wait) reads as
   * true.
   */
  public boolean isWait() {
    return DocumentService.booleanValueOf(wait);
  }

  /**
   * Stored as the text "true" or "false" so isWait parses it the same way as a query value.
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

  /**
   * Starts empty, so no field parameters gives an empty list rather than null.
   */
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
