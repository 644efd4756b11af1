/*
 * Personal details in a person summary, bound by Jackson from snake_case keys; even the birth date
 * stays a raw string, and an absent key leaves null.
 */
package edu.byu.hbll.byuws.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PersonalInformation {
  @JsonProperty("date_of_birth")
  private String dateOfBirth;

  @JsonProperty("gender")
  private String gender;

  @JsonProperty("citizenship")
  private String citizenship;

  public String getDateOfBirth() {
    return dateOfBirth;
  }

  public String getGender() {
    return gender;
  }

  public String getCitizenship() {
    return citizenship;
  }
}
