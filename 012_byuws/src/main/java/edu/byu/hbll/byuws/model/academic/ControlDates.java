package edu.byu.hbll.byuws.model.academic;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/** One control date period of a semester, as the control dates service lists it. */
public class ControlDates {

  /** The kinds of control dates, written as the service names them. */
  public enum Type {
    CURRENT_YYT, CURRICULUM, SEMESTER, CLASS, EXAMS, ADD_DROP, WITHDRAW
  }

  @JsonProperty("date_type")
  private Type dateType;

  @JsonProperty("year_term")
  @JsonDeserialize(using = Semester.Deserializer.class)
  private Semester semester;

  @JsonProperty("start_date")
  private String startDate;

  @JsonProperty("end_date")
  private String endDate;

  @JsonProperty("description")
  private String description;

  public Type getDateType() {
    return dateType;
  }

  public Semester getSemester() {
    return semester;
  }

  public String getStartDate() {
    return startDate;
  }

  public String getEndDate() {
    return endDate;
  }

  public String getDescription() {
    return description;
  }
}
