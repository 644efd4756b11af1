/*
 * Holds one person's employment details and list of positions as a Lombok data class. Only the
 * phone number getter is hand-written: it returns an Optional, so a missing number comes back
 * empty rather than null.
 */
package edu.byu.hbll.person.client.model;

import java.util.List;
import java.util.Optional;

import lombok.Data;

/** A summary of a person's employment. */
@Data
public class EmploymentSummary {

  private String workerId;
  private String firstName;
  private String lastName;
  private String preferredFirstName;
  private String emailAddress;
  private String phoneNumber;
  private List<EmploymentPosition> positions;
  private String libraryId;

  public Optional<String> getPhoneNumber() {
    return Optional.ofNullable(phoneNumber);
  }
}
