package edu.byu.hbll.person.client.model;

import java.util.List;

import lombok.Data;

/** Response for the roles endpoint. */
@Data
public class RolesResponse {

  private String libraryId;
  /**
   * Stays null, not empty, when the response omits the roles.
   */
  private List<String> roles;
}
