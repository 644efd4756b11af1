/*
 * Holds a student's role, term, credit hours and class list from the student_information section.
 * The term is turned into a Semester by Semester.Deserializer, and the rest are kept as received.
 */
package edu.byu.hbll.byuws.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import edu.byu.hbll.byuws.model.academic.Semester;

import java.util.List;

public class StudentInformation {

  @JsonProperty("student_role")
  private String studentRole;

  /**
   * The field, getter and setter all carry year_term, so Jackson treats them as one property named
   * year_term.
   */
  @JsonProperty("year_term")
  @JsonDeserialize(using = Semester.Deserializer.class)
  private Semester Semester;

  /**
   * Credit hours stay a String, so no numeric parsing happens here.
   */
  @JsonProperty("credit_hours")
  private String creditHours;

  @JsonProperty("classes")
  private List<ByuClass> classes;

  public String getStudentRole() {
    return studentRole;
  }

  public void setStudentRole(String studentRole) {
    this.studentRole = studentRole;
  }

  @JsonProperty("year_term")
  public Semester getSemester() {
    return Semester;
  }

  @JsonProperty("year_term")
  public void setSemester(Semester semester) {
    this.Semester = semester;
  }

  public String getCreditHours() {
    return creditHours;
  }

  public void setCreditHours(String creditHours) {
    this.creditHours = creditHours;
  }

  public List<ByuClass> getClasses() {
    return classes;
  }

  public void setClasses(List<ByuClass> classes) {
    this.classes = classes;
  }
}
