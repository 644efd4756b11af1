/*
 * Employment details in a person summary, bound by Jackson from snake_case keys; values stay raw
 * strings, and an absent key leaves null.
 */
package edu.byu.hbll.byuws.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EmployeeInformation {
  @JsonProperty("employee_role")
  private String employeeRole;

  @JsonProperty("department")
  private String department;

  @JsonProperty("job_title")
  private String jobTitle;

  public String getEmployeeRole() {
    return employeeRole;
  }

  public String getDepartment() {
    return department;
  }

  public String getJobTitle() {
    return jobTitle;
  }
}
