/*
 * Holds a response status made of a numeric code, a message looked up from a fixed code-to-message
 * table when the object is built, and free-text details that can accumulate over several calls to
 * addDetails. The constructors chain from no arguments to code 200, then to a code with null
 * details.
 */
package edu.byu.hbll.borg.search.response;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Status implements Cloneable, Serializable {
  private static final long serialVersionUID = -8573576961865623917L;

  public static final int CODE_OK = 200;
  public static final int CODE_PARTIAL_CONTENT = 206;
  public static final int CODE_NOT_MODIFIED = 304;
  public static final int CODE_BAD_REQUEST = 400;
  public static final int CODE_INTERNAL_SERVER_ERROR = 500;
  public static final int CODE_BAD_GATEWAY = 502;
  public static final int CODE_GATEWAY_TIMEOUT = 504;

  public static final String OK = "OK";
  public static final String PARTIAL_CONTENT = "Partial Content";
  public static final String NOT_MODIFIED = "Not Modified";
  public static final String BAD_REQUEST = "Bad Request";
  public static final String INTERNAL_SERVER_ERROR = "Internal Server Error";
  public static final String BAD_GATEWAY = "Bad Gateway";
  public static final String GATEWAY_TIMEOUT = "Gateway Timeout";

  /**
   * The setters change code and message independently, so setCode alone leaves the message from
   * the earlier code in place.
   */
  private Integer code;
  private String message;
  private String details;

  public Integer getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public String getDetails() {
    return details;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setDetails(String details) {
    this.details = details;
  }

  public Status() {
    this(CODE_OK);
  }

  public Status(int code) {
    this(code, null);
  }

  public Status(int code, String details) {
    this.code = code;
    // A code with no entry in the table, such as 404, gets a null message.
    message = statusMap.get(code);
    this.details = details;
  }

  /**
   * Adds details to the status, skipping details that are already present.
   *
   * @param details the details
   */
  public void addDetails(String details) {
    // Null or empty details are replaced outright. Otherwise the new text is appended after "; "
    // only if it is not already a substring. For example, "a" followed by "b" gives "a; b", and
    // adding "a" again leaves it unchanged.
    if (this.details == null || this.details.isEmpty()) {
      this.details = details;
    } else if (!this.details.contains(details)) {
      this.details = this.details + "; " + details;
    }
  }

  /**
   * Clone.
   *
   * @return the status
   */
  @Override
  public Status clone() {
    try {
      // The copy is shallow, but every field is an Integer or a String, so the clone shares no
      // mutable state with the original.
      return (Status) super.clone();
    } catch (CloneNotSupportedException e) {
      // this should not happen, since we are cloneable
      throw new InternalError();
    }
  }

  /** Maps status codes to their messages. */
  private static final Map<Integer, String> statusMap = getStatusMap();

  /**
   * Gets the status map.
   *
   * @return the status map
   */
  private static Map<Integer, String> getStatusMap() {
    Map<Integer, String> nameMap = new HashMap<>();
    nameMap.put(CODE_OK, OK);
    nameMap.put(CODE_PARTIAL_CONTENT, PARTIAL_CONTENT);
    nameMap.put(CODE_NOT_MODIFIED, NOT_MODIFIED);
    nameMap.put(CODE_BAD_REQUEST, BAD_REQUEST);
    nameMap.put(CODE_INTERNAL_SERVER_ERROR, INTERNAL_SERVER_ERROR);
    nameMap.put(CODE_BAD_GATEWAY, BAD_GATEWAY);
    nameMap.put(CODE_GATEWAY_TIMEOUT, GATEWAY_TIMEOUT);

    // The table is built once during class initialization and wrapped so that no caller can change
    // it.
    return Collections.unmodifiableMap(nameMap);
  }
}
