package edu.byu.hbll.healthcheck.api;

import edu.byu.hbll.healthcheck.model.Status;
import edu.byu.hbll.healthcheck.utils.JsonUtil;
import edu.byu.hbll.healthcheck.utils.StatusManager;

import java.io.UncheckedIOException;
import java.time.ZonedDateTime;

import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * Reads and writes the process-wide StatusManager.SINGLETON, so a change made by one request is
 * visible to every later request.
 */
@Path("/sentinel/health")
public class HealthCheckAPI {

  private StatusManager manager;

  public HealthCheckAPI() {
    manager = StatusManager.SINGLETON;
  }

  /**
   * Calls update() on the stored status to update the status with any new information and then
   * clones the stored status and returns the json representation.
   *
   * @return json representation of the stored status.
   */
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  public String getHealthStatus() throws UncheckedIOException {
    // first get the current manager status
    Status status = manager.getStatus();
    // update the status (store new time)
    status.update();
    // transfer to the manager
    manager.setStatus(status);
    // clone the manager status and send it out.
    return JsonUtil.toJson(manager.getClone());
  }

  /**
   * Given the software version updates the application's software version.
   *
   * @param version the version of the application set for the status.
   * @param name the application name if none were set.
   * @param host hostname to override default or set if no hostname was set.
   * @return the application version.
   */
  @POST
  @Path("/version")
  public String updateVersion(
      @FormParam("version") String version,
      @FormParam("name") String name,
      @FormParam("host") String host) {
    // get the current status manager
    Status status = manager.getStatus();
    // set the application name if there isn't one.
    if (status.getApplicationName() == null) {
      // The name is taken only while none is stored; once it is set, later posts cannot change it.
      status.setApplicationName(name);
    }
    // set the hostname if there isn't one already or override with the form parameter.
    if (host != null && !host.isEmpty()) {
      // A non-empty host form value always replaces the stored hostname.
      status.setHostName(host);
    } else if (status.getHostName() == null || status.getHostName().isEmpty()) {
      // Placeholder so the hostname is never left null or empty after this call; the status is
      // then marked UP whatever version was posted.
      status.setHostName("HOST ERROR");
    }
    // set the software version.
    status.setSoftwareVersion(version);
    // set to UP.
    status.setApplicationStatus(Status.AppStatus.UP);
    // set back in the manager.
    manager.setStatus(status);
    // return current version.
    return manager.getStatus().getSoftwareVersion();
  }

  /**
   * Allows users of this API to ping it.
   *
   * @return the current date and time.
   */
  @Path("/ping")
  @GET
  public String ping() {
    // Server's current time in its default zone, as ISO-8601 text with offset and zone id.
    return ZonedDateTime.now().toString();
  }
}
