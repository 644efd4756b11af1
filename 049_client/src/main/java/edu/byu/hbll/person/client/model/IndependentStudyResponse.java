package edu.byu.hbll.person.client.model;

import com.fasterxml.jackson.annotation.JsonAlias;

import lombok.Data;

/** Response for the Independent Study endpoint. */
@Data
public class IndependentStudyResponse {

  private String libraryId;

  /**
   * Reads either "enrolled" or "is_enrolled", and is false when neither is present.
   */
  @JsonAlias("is_enrolled")
  private boolean enrolled;
}
