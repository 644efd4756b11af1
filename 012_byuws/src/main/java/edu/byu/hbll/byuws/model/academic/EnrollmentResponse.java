package edu.byu.hbll.byuws.model.academic;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import java.util.List;

/** The enrollment service's response: the person and the classes of each requested semester. */
public class EnrollmentResponse {

  @JsonProperty("person_id")
  private String personId;

  @JsonProperty("schedule_table")
  private List<JsonNode> scheduleTable = List.of();

  public String getPersonId() {
    return personId;
  }

  /** @return one entry per class (year_term, curriculum_id, title_code, section_number ...) */
  public List<JsonNode> getScheduleTable() {
    return scheduleTable;
  }
}
