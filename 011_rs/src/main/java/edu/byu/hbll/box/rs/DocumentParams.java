package edu.byu.hbll.box.rs;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

/**
 * Request bean filled by JAX-RS from the path and query of a single-document GET. Flags are kept
 * as raw strings so that DocumentService.booleanValueOf decides what counts as true, e.g. "yes",
 * "1" or a bare "?wait".
 */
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
   * Repeated "field" parameters collect here in order; the list stays empty, not null, when none
   * are given.
   */
  @QueryParam("field")
  private List<String> fields = new ArrayList<>();

  /**
   * Defaults to "true", so metadata is included unless the query says otherwise, e.g. "false" or
   * "0".
   */
  @QueryParam("includeMetadata")
  @DefaultValue("true")
  private String includeMetadata;

  @Context
  private UriInfo uriInfo;

  /**
   * Gets source name.
   *
   * @return the source name
   */
  public String getSourceName() {
    return sourceName;
  }

  /**
   * Sets source name.
   *
   * @param sourceName the source name
   */
  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  /**
   * Gets id.
   *
   * @return the id
   */
  public String getId() {
    return id;
  }

  /**
   * Sets id.
   *
   * @param id the id
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * Is wait.
   *
   * @return true if the wait parameter is set to a true value
   */
  public boolean isWait() {
    return DocumentService.booleanValueOf(wait);
  }

  /**
   * Sets wait.
   *
   * @param wait the wait.
   */
  public void setWait(boolean wait) {
    // Stores "true" or "false", which booleanValueOf reads back as the same boolean.
    this.wait = Boolean.toString(wait);
  }

  /**
   * Is process.
   *
   * @return true if the process parameter is set to a true value
   */
  public boolean isProcess() {
    return DocumentService.booleanValueOf(process);
  }

  /**
   * Sets process.
   *
   * @param process the process
   */
  public void setProcess(boolean process) {
    this.process = Boolean.toString(process);
  }

  /**
   * Gets fields.
   *
   * @return list of fields to include in response documents.
   */
  public List<String> getFields() {
    return fields;
  }

  /**
   * Sets fields.
   *
   * @param fields the fields
   */
  public void setFields(List<String> fields) {
    this.fields = fields;
  }

  /**
   * Is include metadata.
   *
   * @return true if the metadata should be included
   */
  public boolean isIncludeMetadata() {
    return DocumentService.booleanValueOf(includeMetadata);
  }

  /**
   * Sets include metadata.
   *
   * @param includeMetadata the include metadata
   */
  public void setIncludeMetadata(boolean includeMetadata) {
    this.includeMetadata = Boolean.toString(includeMetadata);
  }

  /**
   * Gets uri info.
   *
   * @return the uri info
   */
  public UriInfo getUriInfo() {
    return uriInfo;
  }

  /**
   * Sets uri info.
   *
   * @param uriInfo the uri info
   */
  public void setUriInfo(UriInfo uriInfo) {
    this.uriInfo = uriInfo;
  }
}
