package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.core.JobFactory;
import edu.byu.hbll.falkor.core.TaskFactory;
import edu.byu.hbll.neon.Dependency;
import edu.byu.hbll.neon.NeonConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles retrieving documents.
 */
@Stateless
public class DocumentHandler {

  static final Logger logger = LoggerFactory.getLogger(DocumentHandler.class);

  @Inject
  private NeonConfiguration config;

  private JobFactory directFactory;
  private JobFactory harvestFactory;

  @PostConstruct
  private void postConstruct() {

    try {

      // The direct pipeline covers resolving, queueing, processing and persisting for requested
      // ids.
      directFactory = buildFactory(LoadTask.class, DirectProcessTask.class,
          DirectsTask.class, DirectTask.class, ProcessQueueTask.class,
          ProcessTask.class, PersistSourceTask.class, PersistResultTask.class);

      // The harvest pipeline starts from dependencies and skips the direct lookup tasks.
      harvestFactory = buildFactory(HarvestsTask.class,
          HarvestTask.class, LoadTask.class, ProcessTask.class,
          PersistSourceTask.class, PersistResultTask.class);

    } catch (Exception e) {
      logger.error(e.toString(), e);
    }

  }

  /**
   * Every task gets this configuration and this handler as the properties named config and
   * handler.
   */
  private JobFactory buildFactory(Class<?>... tasks)
      throws XPathExpressionException {

    JobFactory factory = new JobFactory();
    for (Class<?> task : tasks) {
      factory.register(new TaskFactory.Builder(task).property("config", config)
          .property("handler", this).build());
    }

    return factory;

  }

  @PreDestroy
  private void preDestroy() {
    // Both factories are shut down when the bean is destroyed.
    directFactory.shutdown();
    harvestFactory.shutdown();
  }

  /**
   * Gets all the documents since the cursor.
   * 
   * @param cursor the position in the database of the last document retrieved
   * @param limit the maximum number of documents to get
   * @param deleted include deleted results
   * @return the documents up to the limit starting at the cursor
   */
  public List<FullDocument> harvest(long cursor, int limit, boolean deleted,
      List<String> fields, List<String> collections) {

    return config.getDb().harvest(cursor, limit, deleted, fields, collections);

  }

  /**
   * Gets the requested documents.
   * 
   * @param request the request holding the ids of the documents to retrieve
   * @return the documents for the requested ids, in request order
   */
  public List<FullDocument> getDocuments(DocumentsRequest request) {

    // The job fills this list; it is returned once run() returns.
    List<FullDocument> documents = new ArrayList<>();
    directFactory.newJob(request, documents).run();
    return documents;

  }

  /**
   * Runs the harvest pipeline for the given dependencies and returns the documents the job adds.
   */
  public List<FullDocument> processHarvest(List<Dependency> dependencies) {

    List<FullDocument> documents = new ArrayList<>();
    harvestFactory.newJob(dependencies, documents).run();
    return documents;

  }

}
