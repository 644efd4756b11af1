/*
 * Describes one entry in a student's class list, carrying teaching area, catalog entry and
 * instructor as plain strings exactly as the JSON supplies them. StudentInformation holds these in
 * its classes list.
 */
package edu.byu.hbll.byuws.model.identity.personsummary;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ByuClass {

  @JsonProperty("teaching_area")
  private String teachingArea;

  @JsonProperty("catalog_entry")
  private String catalogEntry;

  @JsonProperty("instructor")
  private String instructor;

  public String getTeachingArea() {
    return teachingArea;
  }

  public void setTeachingArea(String teachingArea) {
    this.teachingArea = teachingArea;
  }

  public String getCatalogEntry() {
    return catalogEntry;
  }

  public void setCatalogEntry(String catalogEntry) {
    this.catalogEntry = catalogEntry;
  }

  public String getInstructor() {
    return instructor;
  }

  public void setInstructor(String instructor) {
    this.instructor = instructor;
  }
}
