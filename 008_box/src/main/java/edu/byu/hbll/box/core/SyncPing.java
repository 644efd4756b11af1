package edu.byu.hbll.box.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Pings sync services registered for sources. */
public class SyncPing {
  private static final Logger logger = LoggerFactory.getLogger(SyncPing.class);

  /** The maximum threads allowed in the threadpool. */
  public static final int MAXIMUM_POOL_SIZE = 128;

  /** The keep alive time of threads in the threadpool. */
  public static final long KEEP_ALIVE_TIME = 60;

  /** The time unit of keep alive time of threads in the threadpool. */
  public static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

  /** Used for requesting services. */
  private static Client client = ClientBuilder.newClient();

  /** Source name, set of uris. */
  private Map<String, Set<String>> uris = new ConcurrentHashMap<>();

  /** Executor for scheduling asynchronous tasks. */
  private ScheduledThreadPoolExecutor executor;

  /** Initializes the scheduled thread pool executor. */
  @PostConstruct
  public void postConstruct() {
    // The constructor argument is the core pool size. A scheduled pool never grows past its core
    // size, so up to 128 threads can run at once and the maximum pool size plays no part.
    executor = new ScheduledThreadPoolExecutor(MAXIMUM_POOL_SIZE);
    // The keep-alive time must be set above zero before the next call, or
    // allowCoreThreadTimeOut(true) throws IllegalArgumentException.
    executor.setKeepAliveTime(KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT);
    // Lets idle core threads exit after 60 seconds, so a quiet pool holds no threads.
    executor.allowCoreThreadTimeOut(true);
  }

  /** Shutdowns the scheduled thread pool executor. */
  @PreDestroy
  public void preDestroy() {
    // Guards against destruction when postConstruct never ran.
    if (executor != null) {
      executor.shutdown();
    }
  }

  /**
   * Registers a sync service.
   *
   * @param sourceName the source name to sync
   * @param uri the uri of the sync service
   */
  public void register(String sourceName, String uri) {
    // computeIfAbsent is atomic on ConcurrentHashMap, so concurrent first registrations share one
    // set. The set is synchronized because adds can race, and a repeated uri is kept once.
    uris.computeIfAbsent(sourceName, k -> Collections.synchronizedSet(new HashSet<>())).add(uri);
  }

  /**
   * Triggers sync pings. Currently does nothing.
   *
   * @param sourceName The source name to sync.
   */
  public void trigger(String sourceName) {}

  /** Pings a sync service over http. */
  private class Task implements Runnable {
    private String uri;

    @Override
    public void run() {
      try {
        Response response = client.target(uri).request().get();
        // Any status outside 2xx counts as failure, just like a connection error.
        if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
          throw new Exception(uri + " response was " + response.getStatus());
        }
      } catch (Exception e) {
        logger.warn("Canceling sync ping for " + uri + " {}", e);
        // Rethrowing ends this run. If it was scheduled periodically, the executor suppresses all
        // later runs, which cancels the ping.
        throw new RuntimeException(e);
      }
    }
  }
}
