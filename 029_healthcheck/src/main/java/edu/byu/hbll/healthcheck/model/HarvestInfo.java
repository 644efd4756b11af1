package edu.byu.hbll.healthcheck.model;

import java.time.Instant;
import java.util.Objects;

/**
 * One harvest run with start and end instants; the accessors lock on the instance.
 */
public class HarvestInfo {
  /**
   * Leaves both times null and both ids 0, for binding.
   */
  public HarvestInfo() {};

  /**
   * Stamps the start with the current instant; endTime stays null until setEndTime() is called.
   */
  public HarvestInfo(String info) {
    this.setInfo(info);
    this.setStartTime();
  }

  private int id;
  private int statusId;
  private Instant startTime;
  private Instant endTime;
  private String info;

  /**
   * Returns the internal variable startTime.
   *
   * @return the start time
   */
  public synchronized Instant getStartTime() {
    return startTime;
  }

  /** Sets startTime to current time. */
  public synchronized void setStartTime() {
    startTime = Instant.now();
  }

  /**
   * Return endTime.
   *
   * @return endTime timestamp
   */
  public synchronized Instant getEndTime() {
    return endTime;
  }

  /** Sets endTime to current time. */
  public synchronized void setEndTime() {
    endTime = Instant.now();
  }

  /**
   * Returns info string.
   *
   * @return info string
   */
  public synchronized String getInfo() {
    return info;
  }

  /**
   * Sets info string.
   *
   * @param info about the task
   */
  public synchronized void setInfo(String info) {
    this.info = info;
  }

  /**
   * Sets the start time.
   *
   * @param startTime as String
   */
  public synchronized void setStartTime(String startTime) {
    // Null or "" keeps the current start time. Anything else must be an ISO-8601 instant, such as
    // one ending in "Z", or Instant.parse throws DateTimeParseException.
    if (startTime != null && !startTime.equals("")) {
      this.startTime = Instant.parse(startTime);
    }
  }

  /**
   * Sets the end time.
   *
   * @param endTime as string
   */
  public synchronized void setEndTime(String endTime) {
    // Same rule as setStartTime(String): blank input leaves endTime unchanged.
    if (endTime != null && !endTime.equals("")) {
      this.endTime = Instant.parse(endTime);
    }
  }

  /** @param id The id of the HarvestInfo record. */
  public synchronized void setId(int id) {
    this.id = id;
  }

  /** @return Returns the id of the HarvestInfo record. */
  public synchronized int getId() {
    return this.id;
  }

  /** @param id The id of the status record for which the HarvestInfo record is created. */
  public synchronized void setStatusId(int id) {
    this.statusId = id;
  }

  /** @return statusId of the HarvestInfo record. */
  public synchronized int getStatusId() {
    return this.statusId;
  }

  @Override
  public synchronized String toString() {
    return "HarvestInfo [startTime=" + startTime + ", endTime=" + endTime + ", info=" + info + "]";
  }

  @Override
  public synchronized boolean equals(Object info) {
    // Equal only when all five fields match, including id and statusId.
    if (info instanceof HarvestInfo
        && Objects.equals(((HarvestInfo) info).getStartTime(), this.getStartTime())
        && Objects.equals(((HarvestInfo) info).getEndTime(), this.getEndTime())
        && Objects.equals(((HarvestInfo) info).getInfo(), this.getInfo())
        && ((HarvestInfo) info).getStatusId() == this.getStatusId()
        && ((HarvestInfo) info).getId() == this.getId()) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Mixes the same fields as equals, so equal records hash the same.
    int result = id;
    int p = 31;
    result = p * result + statusId;
    result = p * result + (startTime != null ? startTime.hashCode() : 0);
    result = p * result + (endTime != null ? endTime.hashCode() : 0);
    result = p * result + (info != null ? info.hashCode() : 0);
    return result;
  }
}
