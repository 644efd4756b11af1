package edu.byu.hbll.ilsws.client;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;

public class IlswsError {

  /** The error messages provided by ILSWS. */
  @JsonProperty private List<Message> messageList;

  /** The error messages provided by ILSWS, or an empty list if there are none. */
  public List<Message> getMessageList() {
    // When the response has no messageList, callers such as hasError can still stream this without
    // a null check.
    return messageList == null ? List.of() : messageList;
  }

  @Getter
  public static class Message {

    /** The error code provided by ILSWS. */
    @JsonProperty private String code;

    /** The error message provided by ILSWS. */
    @JsonProperty private String message;
  }

  /**
   * Known values of Message.code, for use with IlswsClientException.hasError.
   */
  public static final class Code {

    public static final String RECORD_NOT_FOUND = "recordNotFound";

    public static final String INVALID_USER_PRIVILEGE_OVERRIDE = "hatErrorResponse.23";

    public static final String SESSION_TIMEOUT = "sessionTimedOut";

    public static final String UNABLE_TO_LOGIN = "unableToLogin";

    public static final String PATRON_BLOCKED = "hatErrorResponse.218";

    private Code() {}
  }
}
