/*
 * Flat Lombok data holder for one employee and their manager, reusing EmploymentPosition's Type
 * and Level enums so the same wire strings and UNKNOWN fallback apply here too.
 */
package edu.byu.hbll.person.client.model;

import lombok.Data;

@Data
public class EmploymentPositionDescendentNode {

  private String employeeFirstName;
  private String employeeLastName;
  private String employerWorkerId;
  private String jobTitle;
  private String managerFirstName;
  private String managerLastName;
  private String managerWorkerId;
  private String positionNumber;
  private EmploymentPosition.Type type;
  private EmploymentPosition.Level level;
  private String supervisoryOrgReferenceId;
  private String managerLibraryId;
  private String employeeLibraryId;
}
