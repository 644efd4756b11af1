package edu.byu.hbll.person.client.model;

import java.util.List;

import lombok.Data;

/** Response for the groups endpoint. */
@Data
public class GroupsResponse {

  private String libraryId;
  /**
   * Stays null, not empty, when the response omits the groups.
   */
  private List<Group> groups;
}
