/*
 * Binds the student_role value of a person summary as text, null when absent.
 */
package edu.byu.hbll.byuws.client.services.personsummary;

import javax.xml.bind.annotation.XmlElement;

public class PersonSummaryStudentInformation {
  @XmlElement(name = "student_role")
  private String studentRole;

  public String getStudentRole() {
    return studentRole;
  }

  public void setStudentRole(String studentRole) {
    this.studentRole = studentRole;
  }
}
