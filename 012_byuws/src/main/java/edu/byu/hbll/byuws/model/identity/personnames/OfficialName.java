/*
 * Official name of a person, filled by Jackson from snake_case JSON keys; a key missing from the
 * response leaves its getter returning null.
 */
package edu.byu.hbll.byuws.model.identity.personnames;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OfficialName {
  @JsonProperty("first_name")
  private String firstName;

  @JsonProperty("middle_name")
  private String middleName;

  @JsonProperty("surname")
  private String surname;

  public String getFirstName() {
    return firstName;
  }

  public String getMiddleName() {
    return middleName;
  }

  public String getSurname() {
    return surname;
  }
}
