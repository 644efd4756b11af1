package edu.byu.hbll.box.core;

import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.BoxConfigurable;
import edu.byu.hbll.box.BoxDatabase;
import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.box.BoxSourceBaseUri;
import edu.byu.hbll.box.HarvestContext;
import edu.byu.hbll.box.HarvestProcessor;
import edu.byu.hbll.box.HarvestResult;
import edu.byu.hbll.box.Source;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.websocket.ContainerProvider;
import javax.websocket.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the sources of a box with their database, queues and document processors, and runs their
 * harvests.
 */
public class Registry implements BoxConfigurable {

  static final Logger logger = LoggerFactory.getLogger(Registry.class);

  /** The harvest cursor of a source is kept under this id. */
  static final String HARVEST_CURSOR_ID = "harvest";

  private final BoxDatabase db;

  private final ThreadFactory threadFactory = Executors.defaultThreadFactory();

  private final Map<String, Source> sources = new LinkedHashMap<>();

  private final Map<String, DocumentProcessor> processors = new ConcurrentHashMap<>();

  private final Map<String, QueueRunner> queues = new ConcurrentHashMap<>();

  private final Map<String, List<Runnable>> updateNotifications = new ConcurrentHashMap<>();

  private final List<Session> updateSessions = new CopyOnWriteArrayList<>();

  private final ExecutorService harvestExecutor = Executors.newCachedThreadPool(threadFactory);

  private final DocumentHandler documentHandler = new DocumentHandler(this);

  private volatile boolean configured;

  /**
   * Prepares the database for each source and starts its queue.
   *
   * @param db the database
   * @param sources the sources
   */
  public Registry(BoxDatabase db, Collection<Source> sources) {
    this.db = db;
    for (Source source : sources) {
      db.initSource(source);
      this.sources.put(source.getName(), source);
      processors.put(source.getName(), new DocumentProcessor(this, source));
      queues.put(source.getName(), new QueueRunner(this, source, new OnOffSemaphore()));
      listenForUpdates(source);
    }
    configured = true;
  }

  /**
   * Harvests the source each time the remote box that its harvest processor reads from (the
   * processor's {@link BoxSourceBaseUri}) reports that documents changed.
   */
  private void listenForUpdates(Source source) {
    HarvestProcessor processor = source.getHarvestProcessor();
    for (Method method : processor == null ? new Method[0] : processor.getClass().getMethods()) {
      if (method.isAnnotationPresent(BoxSourceBaseUri.class)) {
        try {
          String baseUri = method.invoke(processor).toString().replaceFirst("^http", "ws");
          updateSessions.add(ContainerProvider.getWebSocketContainer().connectToServer(
              new UpdatesNotifierClient(this, source.getName()), URI.create(baseUri + "/updates")));
        } catch (Exception e) {
          logger.warn("no update notifications for " + source.getName(), e);
        }
      }
    }
  }

  /**
   * Queues the id of the source to be processed now.
   *
   * @param sourceName the source
   * @param id the id
   */
  public void submit(String sourceName, String id) {
    QueueRunner queue = queues.get(sourceName);
    if (queue != null) {
      queue.submit(id, true);
    }
  }

  /**
   * Runs the source's harvest in the background, page after page while more follow.
   *
   * @param sourceName the source
   */
  public void triggerHarvest(String sourceName) {
    harvestExecutor.submit(() -> {
      try {
        while (harvest(sourceName)) {
          // next page
        }
      } catch (Exception e) {
        logger.error("harvesting " + sourceName + " failed", e);
      }
    });
  }

  /**
   * Harvests one page of the source from its stored cursor, saves its documents (queues those
   * harvested by id only) and stores the cursor after it.
   *
   * @param sourceName the source
   * @return true if more pages follow
   * @throws Exception if the harvest fails
   */
  public synchronized boolean harvest(String sourceName) throws Exception {
    Source source = sources.get(sourceName);
    ObjectNode cursor = db.getHarvestCursor(sourceName, HARVEST_CURSOR_ID);
    HarvestResult result = source.getHarvester() != null
        ? source.getHarvester().harvest(new HarvestContext(cursor))
        : source.getHarvestProcessor().next(cursor);
    List<BoxDocument> processed = new ArrayList<>();
    for (BoxDocument document : result.getDocuments()) {
      if (document.isProcessed()) {
        processed.add(document);
      } else {
        submit(sourceName, document.getId());
      }
    }
    processors.get(sourceName).save(processed);
    db.setHarvestCursor(sourceName, HARVEST_CURSOR_ID, result.getCursor());
    return result.hasMore();
  }

  /**
   * Runs the given task each time documents of the source change.
   *
   * @param sourceName the source
   * @param notification the task
   */
  public void registerForUpdateNotifications(String sourceName, Runnable notification) {
    updateNotifications.computeIfAbsent(sourceName, k -> new CopyOnWriteArrayList<>())
        .add(notification);
  }

  void notifyUpdated(String sourceName) {
    for (Runnable notification : updateNotifications.getOrDefault(sourceName, List.of())) {
      notification.run();
    }
  }

  public BoxDatabase getDb() {
    return db;
  }

  public ThreadFactory getThreadFactory() {
    return threadFactory;
  }

  public boolean isConfigured() {
    return configured;
  }

  public Source getSource(String sourceName) {
    return sources.get(sourceName);
  }

  public DocumentProcessor getDocumentProcessor(String sourceName) {
    return processors.get(sourceName);
  }

  public DocumentHandler getDocumentHandler() {
    return documentHandler;
  }

  /** @return the source marked principal, or else the first one */
  public Source getPrincipalSource() {
    return sources.values().stream().filter(Source::isPrincipal).findFirst()
        .orElse(sources.values().iterator().next());
  }

  /**
   * Names the source a request asks for.
   *
   * @param sourceName the name in the request, null or empty for the principal source
   * @return the source name
   * @throws IllegalArgumentException if no such source is configured
   */
  public String verifySource(String sourceName) {
    if (sourceName == null || sourceName.isEmpty()) {
      return getPrincipalSource().getName();
    }
    if (!sources.containsKey(sourceName)) {
      throw new IllegalArgumentException("source not recognized: " + sourceName);
    }
    return sourceName;
  }

  /** Stops the queues and harvests and closes every part. */
  @Override
  public void preDestroy() {
    queues.values().forEach(QueueRunner::preDestroy);
    harvestExecutor.shutdownNow();
    for (Session session : updateSessions) {
      try {
        session.close();
      } catch (Exception e) {
        logger.warn("closing update notifications failed", e);
      }
    }
    List<BoxConfigurable> parts = new ArrayList<>();
    for (Source source : sources.values()) {
      parts.add(source.getDirectProcessor());
      parts.add(source.getHarvestProcessor());
      parts.add(source.getHarvester());
    }
    parts.add(db);
    for (BoxConfigurable part : parts) {
      if (part != null) {
        part.preDestroy();
      }
    }
  }
}
