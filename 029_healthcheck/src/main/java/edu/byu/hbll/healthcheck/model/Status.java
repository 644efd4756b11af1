package edu.byu.hbll.healthcheck.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import edu.byu.hbll.healthcheck.utils.AppStatusDeserializer;
import edu.byu.hbll.healthcheck.utils.AppStatusSerializer;
import edu.byu.hbll.healthcheck.utils.JsonUtil;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * This class models the Status for each host and has nested objects and additional fields to store
 * application statuses, and handle all the information that is needed for the health record.
 */
public class Status implements Serializable {
  // an enum to handle application status:
  // UP,DOWN,UPDATING,WARNING,ERROR,TESTING,REGISTERING,UNREGISTERING
  public enum AppStatus {
    /**
     * Declaration order fixes ordinal() and compareTo results. The JSON form is handled by
     * AppStatusSerializer and AppStatusDeserializer.
     */
    UP,
    UPDATING,
    DOWN,
    WARNING,
    ERROR,
    TESTING,
    REGISTERING,
    UNREGISTERING
  }

  // id of this status record
  private int id;
  // instance hostname for this app
  private String hostName;
  // application name
  private String applicationName;
  // current application status.

  @JsonDeserialize(using = AppStatusDeserializer.class)
  @JsonSerialize(using = AppStatusSerializer.class)
  private AppStatus applicationStatus;
  // last time the application was checked.
  private Instant lastCheck;
  // the version of software the application is using.
  private String softwareVersion;
  // the IP address of the instance.
  private String ipAddress;
  // The context root of the app.
  private String contextRoot;
  // List of application specific information
  private List<String> applicationInfo = Collections.synchronizedList(new Vector<String>());
  // List of health check results
  private List<Result> healthCheckResults = Collections.synchronizedList(new Vector<Result>());
  // List of harvester information, for harvester based applications only
  private List<HarvestInfo> harvestInfo = Collections.synchronizedList(new Vector<HarvestInfo>());
  // List of notes from client.
  private List<String> notes = Collections.synchronizedList(new Vector<String>());

  /**
   * Leaves ipAddress null until init() is called.
   */
  public Status(String hostName, String applicationName, AppStatus applicationStatus) {
    this.hostName = hostName;
    this.applicationName = applicationName;
    this.applicationStatus = applicationStatus;
  }

  /**
   * Only the name is set; hostName and applicationStatus stay null.
   */
  public Status(String applicationName) {
    this.applicationName = applicationName;
  }

  /** No-argument constructor for JSON binding. */
  public Status() {
    // needed for Jackson
  }

  /** Sets the IP address of the local instance. */
  public void init() {
    // Call after construction to fill ipAddress; the constructors never resolve it.
    this.setIpAddress();
  }

  public synchronized String getHostName() {
    return hostName;
  }

  public synchronized void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public synchronized String getApplicationName() {
    return applicationName;
  }

  public synchronized void setApplicationName(String applicationName) {
    this.applicationName = applicationName;
  }

  public synchronized AppStatus getApplicationStatus() {
    return applicationStatus;
  }

  public synchronized void setApplicationStatus(AppStatus status) {
    this.applicationStatus = status;
  }

  /**
   * @return applicationInfo list
   */
  public synchronized List<String> getApplicationInfo() {
    // Returns the live list, so a caller's changes alter this Status. Iterate inside
    // synchronized(list) when it is a synchronizedList.
    return applicationInfo;
  }

  /** Sets the applicationInfo list, or resets it to blank if null is given. */
  public synchronized void setApplicationInfo(List<String> applicationInfo) {
    if (applicationInfo != null) {
      // Keeps the caller's list as is, without a synchronized wrapper, so later adds write into
      // that list.
      this.applicationInfo = applicationInfo;
    } else {
      this.resetApplicationInfo();
    }
  }

  /** resets applicationInfo list to blank. */
  public synchronized void resetApplicationInfo() {
    this.applicationInfo = Collections.synchronizedList(new Vector<String>());
  }

  /**
   * adds a string to the applicationInfo list.
   *
   * @param info - This contains the information about the application you want to view in the
   *     dashboard / health check.
   */
  public synchronized void addApplicationInfo(String info) {
    this.applicationInfo.add(info);
  }

  /** Sets the healthCheckResults list, or resets it to blank if null is given. */
  public synchronized void setHealthCheckResults(List<Result> healthCheckResults) {
    if (healthCheckResults != null) {
      this.healthCheckResults = healthCheckResults;
    } else {
      this.resetHealthCheckResults();
    }
  }

  /** resets the healthCheckResults list to blank. */
  public synchronized void resetHealthCheckResults() {
    this.healthCheckResults = Collections.synchronizedList(new Vector<Result>());
  }

  public synchronized List<Result> getHealthCheckResults() {
    return healthCheckResults;
  }

  /**
   * Adds a HealthCheckResult object to healthCheckResults list
   *
   * @param res Result object
   */
  public synchronized void addHealthCheckResult(Result res) {
    this.healthCheckResults.add(res);
  }

  /** Sets the harvestInfo list, or resets it to blank if null is given. */
  public synchronized void setHarvestInfo(List<HarvestInfo> harvestInfo) {
    if (harvestInfo != null) {
      // Unlike the other list setters, this wraps the given list; the wrapper still writes through
      // to the caller's list.
      this.harvestInfo = Collections.synchronizedList(harvestInfo);
    } else {
      this.resetHarvestInfo();
    }
  }

  /** resets the harvestInfo list to blank. */
  public synchronized void resetHarvestInfo() {
    this.harvestInfo = Collections.synchronizedList(new Vector<HarvestInfo>());
  }

  /** @return harvestInfo list */
  public synchronized List<HarvestInfo> getHarvestInfo() {
    return this.harvestInfo;
  }

  /**
   * Add a HarvestInfo object to the list
   *
   * @param info HarvestInfo object
   */
  public synchronized void addHarvestInfo(HarvestInfo info) {
    // Gives the entry this Status's id as its own id before adding it. A null entry throws
    // NullPointerException.
    info.setId(getId());
    this.harvestInfo.add(info);
  }

  /** @return notes */
  public List<String> getNotes() {
    // Notes methods take no lock on this Status; only the list's own synchronization applies.
    return this.notes;
  }

  /** resets the notes list to blank. */
  public void resetNotes() {
    this.notes = Collections.synchronizedList(new Vector<String>());
  }

  /**
   * Sets the notes list to a given list.
   *
   * @param notes list
   */
  public void setNotes(List<String> notes) {
    if (notes != null) {
      this.notes = notes;
    } else {
      this.resetNotes();
    }
  }

  /**
   * Adds a note to the notes list.
   *
   * @param note text to be added.
   */
  public void addNote(String note) {
    this.notes.add(note);
  }

  /** sets the time of last check to current time. */
  public synchronized void setLastCheck() {
    this.lastCheck = Instant.now();
  }

  /** @return lastCheck */
  public synchronized Instant getLastCheck() {
    return this.lastCheck;
  }

  /**
   * Replaces whatever init() resolved.
   */
  public synchronized void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  /** sets the IP address of the local instance. */
  public synchronized void setIpAddress() {
    try {
      /* Get IP Address */
      String addr = InetAddress.getLocalHost().getHostAddress();
      // Address of the name the local host resolves to, as text.
      this.ipAddress = addr;
    } catch (java.net.UnknownHostException e) {
      // didnt find it.
      this.ipAddress = "Error.";
    }
  }

  /** @return ipAddress */
  public synchronized String getIpAddress() {
    return this.ipAddress;
  }

  /** @return softwareVersion */
  public synchronized String getSoftwareVersion() {
    return this.softwareVersion;
  }

  public synchronized void setSoftwareVersion(String softwareVersion) {
    this.softwareVersion = softwareVersion;
  }

  /** Sets the time of last check from an ISO-8601 instant string. */
  public synchronized void setLastCheck(String lastCheck) {
    // There is no blank check here, unlike in HarvestInfo. Null throws NullPointerException and
    // non-ISO text throws DateTimeParseException.
    this.lastCheck = Instant.parse(lastCheck);
  }

  /** @param id the id of this status object. */
  public synchronized void setId(int id) {
    this.id = id;
  }

  /** @return id the id of this status object. */
  public synchronized int getId() {
    return this.id;
  }

  /**
   * Gets the context root of the status object to be used in a web application.
   *
   * <p>Example: "manager" in the case of http://localhost:8080/manager/status.
   *
   * @return context root of application if it is a web app.
   */
  public String getContextRoot() {
    return contextRoot;
  }

  /**
   * optionally sets the context root of the application if it is a web service.
   *
   * <p>Example: "manager" in the case of http://localhost:8080/manager/status.
   *
   * @param contextRoot context root to set
   */
  public void setContextRoot(String contextRoot) {
    this.contextRoot = contextRoot;
  }

  /**
   * Prints all four lists in full, so the output grows with them.
   */
  @Override
  public String toString() {
    return "Status [id="
        + id
        + ", hostName="
        + hostName
        + ", applicationName="
        + applicationName
        + ", applicationStatus="
        + applicationStatus
        + ", lastCheck="
        + lastCheck
        + ", softwareVersion="
        + softwareVersion
        + ", ipAddress="
        + ipAddress
        + ", contextRoot="
        + contextRoot
        + ", applicationInfo="
        + applicationInfo
        + ", healthCheckResults="
        + healthCheckResults
        + ", harvestInfo="
        + harvestInfo
        + ", notes="
        + notes
        + "]";
  }

  /**
   * Updates any status data like last check time and anything else in the future that may need to
   * be updated right before the status data is sent out.
   */
  public synchronized void update() {
    // Only lastCheck changes. HealthCheckAPI.getHealthStatus() calls this before every clone it
    // returns.
    this.setLastCheck();
  }

  /**
   * This method is to perform a deep copy on the status object.
   *
   * @return Status object
   */
  @Override
  public synchronized Status clone() {
    // Deep copy by a JSON round-trip through JsonUtil. A field Jackson cannot write and read back
    // is lost or reset in the copy.
    Status output = null;
    String json = JsonUtil.toJson(this);
    output = JsonUtil.fromJson(json, Status.class);
    return output;
  }

  /** @see Object#equals(Object) */
  @Override
  public boolean equals(Object o) {
    // Compares every field, and the lists by content, so two records differ as soon as lastCheck
    // differs.
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Status status = (Status) o;

    if (id != status.id) {
      return false;
    }

    if (hostName != null ? !hostName.equals(status.hostName) : status.hostName != null) {
      return false;
    }

    if (applicationName != null
        ? !applicationName.equals(status.applicationName)
        : status.applicationName != null) {
      return false;
    }

    if (applicationStatus != status.applicationStatus) {
      return false;
    }

    if (lastCheck != null ? !lastCheck.equals(status.lastCheck) : status.lastCheck != null) {
      return false;
    }

    if (softwareVersion != null
        ? !softwareVersion.equals(status.softwareVersion)
        : status.softwareVersion != null) {
      return false;
    }

    if (ipAddress != null ? !ipAddress.equals(status.ipAddress) : status.ipAddress != null) {
      return false;
    }

    if (contextRoot != null
        ? !contextRoot.equals(status.contextRoot)
        : status.contextRoot != null) {
      return false;
    }

    if (applicationInfo != null
        ? !applicationInfo.equals(status.applicationInfo)
        : status.applicationInfo != null) {
      return false;
    }

    if (healthCheckResults != null
        ? !healthCheckResults.equals(status.healthCheckResults)
        : status.healthCheckResults != null) {
      return false;
    }

    if (harvestInfo != null
        ? !harvestInfo.equals(status.harvestInfo)
        : status.harvestInfo != null) {
      return false;
    }

    return notes != null ? notes.equals(status.notes) : status.notes == null;
  }

  /** @see Object#hashCode() */
  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal statuses hash alike. Changing a Status held as a
    // hash key changes its hash.
    int result = id;
    int prime = 31;
    result = prime * result + (hostName != null ? hostName.hashCode() : 0);
    result = prime * result + (applicationName != null ? applicationName.hashCode() : 0);
    result = prime * result + (applicationStatus != null ? applicationStatus.hashCode() : 0);
    result = prime * result + (lastCheck != null ? lastCheck.hashCode() : 0);
    result = prime * result + (softwareVersion != null ? softwareVersion.hashCode() : 0);
    result = prime * result + (ipAddress != null ? ipAddress.hashCode() : 0);
    result = prime * result + (contextRoot != null ? contextRoot.hashCode() : 0);
    result = prime * result + (applicationInfo != null ? applicationInfo.hashCode() : 0);
    result = prime * result + (healthCheckResults != null ? healthCheckResults.hashCode() : 0);
    result = prime * result + (harvestInfo != null ? harvestInfo.hashCode() : 0);
    result = prime * result + (notes != null ? notes.hashCode() : 0);
    return result;
  }
}
