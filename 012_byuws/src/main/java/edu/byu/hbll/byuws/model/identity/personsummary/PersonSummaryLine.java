/*
 * Flat summary of one person from the person_summary_line section, holding a display name, three
 * identifiers, student and employee role strings, and seven boolean status flags. Every value is a
 * plain field with a getter and a setter, and no field depends on another. The roles are kept as
 * the raw strings received.
 */
package edu.byu.hbll.byuws.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PersonSummaryLine {

  @JsonProperty("name")
  private String name;

  @JsonProperty("net_id")
  private String netId;

  @JsonProperty("byu_id")
  private String byuId;

  @JsonProperty("person_id")
  private String personId;

  /**
   * The role text is stored as received, and nothing converts it to a fixed set of values.
   */
  @JsonProperty("student_role")
  private String studentRole;

  @JsonProperty("employee_role")
  private String employeeRole;

  /**
   * The boolean flags from here down are primitives, so a key missing from the JSON leaves the
   * flag false.
   */
  @JsonProperty("academic_record")
  private boolean academicRecord;

  /**
   * The JSON key is is_employee. The field keeps the is prefix, while its accessors are isEmployee
   * and setEmployee.
   */
  @JsonProperty("is_employee")
  private boolean isEmployee;

  @JsonProperty("non_person_organization")
  private boolean nonPersonOrganization;

  @JsonProperty("restricted")
  private boolean restricted;

  @JsonProperty("deceased")
  private boolean deceased;

  @JsonProperty("merge_pending")
  private boolean mergePending;

  @JsonProperty("registrar_warning")
  private boolean registrarWarning;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getNetId() {
    return netId;
  }

  public void setNetId(String netId) {
    this.netId = netId;
  }

  public String getByuId() {
    return byuId;
  }

  public void setByuId(String byuId) {
    this.byuId = byuId;
  }

  public String getPersonId() {
    return personId;
  }

  public void setPersonId(String personId) {
    this.personId = personId;
  }

  public String getStudentRole() {
    return studentRole;
  }

  public void setStudentRole(String studentRole) {
    this.studentRole = studentRole;
  }

  public String getEmployeeRole() {
    return employeeRole;
  }

  public void setEmployeeRole(String employeeRole) {
    this.employeeRole = employeeRole;
  }

  public boolean isAcademicRecord() {
    return academicRecord;
  }

  public void setAcademicRecord(boolean academicRecord) {
    this.academicRecord = academicRecord;
  }

  /**
   * Reads the isEmployee field. The method name follows the usual boolean getter form and does not
   * refer to a second flag.
   */
  public boolean isEmployee() {
    return isEmployee;
  }

  /**
   * The parameter is named employee, so the field is assigned without this.
   */
  public void setEmployee(boolean employee) {
    isEmployee = employee;
  }

  public boolean isNonPersonOrganization() {
    return nonPersonOrganization;
  }

  public void setNonPersonOrganization(boolean nonPersonOrganization) {
    this.nonPersonOrganization = nonPersonOrganization;
  }

  public boolean isRestricted() {
    return restricted;
  }

  public void setRestricted(boolean restricted) {
    this.restricted = restricted;
  }

  public boolean isDeceased() {
    return deceased;
  }

  public void setDeceased(boolean deceased) {
    this.deceased = deceased;
  }

  public boolean isMergePending() {
    return mergePending;
  }

  public void setMergePending(boolean mergePending) {
    this.mergePending = mergePending;
  }

  public boolean isRegistrarWarning() {
    return registrarWarning;
  }

  public void setRegistrarWarning(boolean registrarWarning) {
    this.registrarWarning = registrarWarning;
  }
}
