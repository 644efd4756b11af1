/*
 * Holds a person's student role, bound from the student_role key and null when that key is absent.
 */
package edu.byu.hbll.byuws.client.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PersonSummaryStudentInformation {

  @JsonProperty("student_role")
  private String studentRole;

  public String getStudentRole() {
    return studentRole;
  }

  public void setStudentRole(String studentRole) {
    this.studentRole = studentRole;
  }
}
