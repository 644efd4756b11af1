package edu.byu.hbll.neon.core;

import edu.byu.hbll.neon.NeonConfigurable;
import edu.byu.hbll.neon.NeonConfiguration;
import edu.byu.hbll.neon.NeonDatabase;
import edu.byu.hbll.neon.Source;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.annotation.PreDestroy;
import javax.ejb.Singleton;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** This singleton class manages all the sources and databases in the configuration. */
@Singleton
public class NeonRegistry {

  /** The logger. */
  static final Logger logger = LoggerFactory.getLogger(NeonRegistry.class);

  /** True if {@link #set(NeonConfiguration)} has been run. */
  private boolean configured = false;

  /** The principal source. */
  private Source principalSource;

  /** The sources. */
  private Map<String, Source> sources = new LinkedHashMap<>();

  /** Used to process documents. */
  private DocumentHandler documentHandler;

  /** This database. */
  private NeonDatabase db;

  /** The thread factory. */
  private ThreadFactory threadFactory;

  /** The queues. */
  private Map<String, QueueRunner> queues = new HashMap<>();

  /** The configurables that need closing. */
  private List<NeonConfigurable> closeables = new ArrayList<>();

  /** The harvest primarySource to primaryDependents referenced by the follows queryParam. */
  private Map<String, Set<String>> primaryDependents = new HashMap<>();

  /** The scheduler. */
  @Inject private Scheduler scheduler;

  /**
   * Configures this Neon instance from the given configuration.
   *
   * @param config the configuration
   */
  public void set(NeonConfiguration config) {

    // Configuration runs only once. Later calls are ignored, even if they pass a different
    // configuration.
    if (configured) {
      return;
    }

    // init database
    this.db = config.getDb();
    closeables.add(db);

    // init threading
    this.threadFactory = Executors.defaultThreadFactory();

    // init sources
    for (Source source : config.getSources()) {

      // Disabled sources get no database setup, queue or schedule, and they are not registered. So
      // getSource, getQueue and isSource treat them as unknown.
      if (!source.isEnabled()) {
        continue;
      }

      // init db
      db.initSource(source.getName());

      // The first enabled source marked principal wins. Later ones marked principal are ignored.
      if (source.isPrincipal() && principalSource == null) {
        this.principalSource = source;
      }

      // init follows
      for (String primary : source.getFollows()) {
        // This is the inverse of follows, keyed by the followed source. For example, if B and C
        // both follow A, the entry is A -> {B, C}.
        primaryDependents.computeIfAbsent(primary, k -> new HashSet<>()).add(source.getName());
      }

      // add default if missing
      primaryDependents.computeIfAbsent(source.getName(), k -> new HashSet<>());

      // init shared
      sources.put(source.getName(), source);

      // init semaphores
      OnOffSemaphore onOffSemaphore = new OnOffSemaphore();
      // On/off timers are set up only when both schedules are given. Otherwise the semaphore keeps
      // its default state.
      if (source.getOn() != null && source.getOff() != null) {
        // schedule tasks to set semaphore on/off
        scheduler.schedule(() -> onOffSemaphore.setOn(true), source.getOn());
        scheduler.schedule(() -> onOffSemaphore.setOn(false), source.getOff());

        // init now
        Instant nextOn = scheduler.getNextTimeout(source.getOn());
        Instant nextOff = scheduler.getNextTimeout(source.getOff());
        onOffSemaphore.init(nextOn, nextOff);
      }
      QuotaSemaphore quotaSemaphore = new QuotaSemaphore(source.getQuota());
      // The quota semaphore is itself the scheduled task, run on the reset schedule. Like any
      // scheduled task, it reruns immediately while it returns true.
      scheduler.schedule(quotaSemaphore, source.getQuotaReset());

      // configure and register queue runner
      QueueRunner queueRunner = new QueueRunner(this, source, quotaSemaphore, onOffSemaphore);
      // The runner starts its loading thread in its constructor, so it is already running before
      // the remaining setup below.
      queues.put(source.getName(), queueRunner);
      closeables.add(queueRunner);

      // add closeables
      closeables.add(source.getProcessor());
      // The processor and harvest client may be null. preDestroy skips null entries.
      closeables.add(source.getHarvestClient());
    }

    // set a default principal source if missing
    if (principalSource == null && !sources.isEmpty()) {
      // The fallback is the first enabled source in configuration order.
      principalSource = sources.values().iterator().next();
    }

    // create the document service
    documentHandler = new DocumentHandler(this);

    // we have to schedule tasks after the registry is configured
    for (Source source : sources.values()) {
      if (source.getHarvestClient() != null && source.isHarvestEnabled()) {
        // The scheduler reruns the harvest immediately for as long as runHarvest returns true.
        scheduler.schedule(() -> documentHandler.runHarvest(source.getName()), source.getHarvestSchedule());
      }

      if (source.getReprocessAge() != null) {
        scheduler.schedule(
            () -> {
              db.addToQueue(source.getName(), source.getReprocessAge());
              // Returning false runs this only once per trigger.
              return false;
            },
            source.getReprocessSchedule());
      }

      if (source.getRemoveAge() != null) {
        scheduler.schedule(
            () -> {
              db.removeDeleted(source.getName(), source.getRemoveAge());
              return false;
            },
            source.getRemoveSchedule());
      }
    }

    // Set only after all steps above have completed. An exception earlier leaves this false.
    configured = true;
  }

  /** @return the document service */
  public DocumentHandler getDocumentHandler() {
    return documentHandler;
  }

  /** @return the database */
  public NeonDatabase getDb() {
    return db;
  }

  /** @return the thread factory */
  public ThreadFactory getThreadFactory() {
    return threadFactory;
  }

  /**
   * Gets the source with the given name.
   *
   * @param name name of the source
   * @return source with the given name
   */
  public Source getSource(String name) {
    return sources.get(name);
  }

  /** @return the principal source */
  public Source getPrincipalSource() {
    return principalSource;
  }

  /**
   * Gets the queue with the given name.
   *
   * @param name name of the queue
   * @return queue with the given name
   */
  public QueueRunner getQueue(String name) {
    return queues.get(name);
  }

  /**
   * Gets the primary dependents of the given primary source name.
   *
   * @param sourceName name of the primary source
   * @return list of primary dependents
   */
  public Set<String> getPrimaryDependents(String sourceName) {
    // Every enabled source has an entry, even if nothing follows it. A name without an entry
    // passes null to the HashSet constructor, which throws NullPointerException. The copy keeps
    // callers from changing the registry's sets.
    return new HashSet<>(primaryDependents.get(sourceName));
  }

  /** @return the sources */
  public List<Source> getSources() {
    // The copy is in configuration order, because the map is a LinkedHashMap.
    return new ArrayList<>(sources.values());
  }

  /**
   * Checks if the given name is a source.
   *
   * @param name the name under test
   * @return true if the given name is a source
   */
  public boolean isSource(String name) {
    return sources.containsKey(name);
  }

  /** Calls {@link NeonConfigurable#preDestroy()} on all {@link NeonConfigurable} objects. */
  @PreDestroy
  private void preDestroy() {
    // Objects are closed in the order they were added: the database, then each source's queue
    // runner, processor and harvest client. A failure is logged and does not stop the rest.
    for (NeonConfigurable closeable : closeables) {
      if (closeable != null) {
        try {
          closeable.preDestroy();
        } catch (Exception e) {
          logger.error(e.toString(), e);
        }
      }
    }
  }
}
