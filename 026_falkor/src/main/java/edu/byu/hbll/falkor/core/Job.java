package edu.byu.hbll.falkor.core;

import edu.byu.lib.util.tcs.TimeoutCompletionService;
import edu.byu.lib.util.tcs.TimeoutFuture;
import edu.byu.hbll.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * A single job which is composed of various tasks.
 */
public class Job {

  static final Logger logger = LoggerFactory.getLogger(Job.class);

  private String jobId;
  private Object param;
  private Object enrichParam;
  private TaskFactory rootFactory;
  private List<TaskFactory> taskFactories;
  private boolean refresh;
  /**
   * Defaults to an empty mutable list, so nothing is excluded unless set.
   */
  private List<Class<?>> excluded = new ArrayList<>();

  private Task root;
  private Document tree;
  private TimeoutCompletionService<Task> service;
  private Map<String, Task> taskMap = new HashMap<>();
  private Map<Class<?>, List<Task>> tasksMap = new HashMap<>();

  private List<Task> pendingTasks = new ArrayList<>();
  private List<Task> pendingEnrichTasks = new ArrayList<>();
  private List<Task> exceptions = new ArrayList<>();

  /**
   * Creates a new job.
   */
  public Job(ExecutorService defaultExecutor, TaskFactory rootFactory,
      List<TaskFactory> taskFactories, String jobId, Object param, Object enricheParam) {
    this.rootFactory = rootFactory;
    this.taskFactories = taskFactories;
    this.jobId = jobId;
    this.param = param;
    this.enrichParam = enricheParam;

    // One completion service per job; task executors may differ but all completions arrive here.
    service = new TimeoutCompletionService<Task>(defaultExecutor);

    tree = XmlUtils.newDocument();

  }

  /**
   * Runs the job and does not return until all tasks are finished.
   * 
   * @return this job
   */
  public Job run() {

    TimeoutFuture<Task> future = null;

    // Submit the init task
    service.submit(Task.initTask(this, param, enrichParam));

    // Handle completed results
    outer: for (;;) {
      try {

        // While there is something that completed, process it.
        while ((future = service.pollTake()) != null) {
          Task task = null;

          try {
            // A task can return normally yet carry an exception; rethrowing sends both cases
            // through the same error path.
            task = future.get();
            if (task.getException() != null) throw task.getException();
          } catch (Exception e) {

            // future.get threw or carried an error, so the task is recovered from the future
            // itself.
            task = (Task) future.getTask();
            task.useDefaultResult();

            task.setException(e);
            task.setTimedOut(e.getCause() instanceof java.util.concurrent.TimeoutException);
            task.setStatus(TaskStatus.ERROR);

            exceptions.add(task);

            logger.warn(task + " - " + e);
            
            // Without a cached default the failed task is deactivated and spawns no children; with
            // one it continues as SAVED.
            if (!task.isDefaultCached()){
              task.deactivate();
              continue;
            } else {
              logger.warn(task + " - Using default value from cache");
              task.setStatus(TaskStatus.SAVED);
            }

          }

          List<Task> children = findChildren(task);

          // Store the root task to start enrichment later.
          if (task.isInitial() && !children.isEmpty()) root = children.get(0);

          // A task prepared for iterating starts iterating over its results.
          if (task.getStatus() == TaskStatus.PREPARED_FOR_ITERATING) {
            // A splits child marked this task in findChildren; from now on it hands out one result
            // per pass.
            task.setIterating(true);
            task.setStatus(TaskStatus.DONE);
          }

          // Iterating tasks go back to pending; tasks without children are deactivated.
          if (task.isIterating()) pendingTasks.add(task);
          else if (children.isEmpty()) task.deactivate();

          pendingTasks.addAll(children);

          List<Task> readyPendingTasks = getReadyPendingTasks();

          submitTasks(readyPendingTasks);
        }

        // Break when there is nothing left running or ready to run.
        List<Task> readyPendingTasks = getReadyPendingTasks();

        // Stop when nothing is ready; tasks still pending are logged below as not run.
        if (readyPendingTasks.isEmpty()) break;

        submitTasks(readyPendingTasks);

      } catch (InterruptedException e) {
        // Interruption ends the job; any other exception is logged and the loop continues.
        break outer;
      } catch (Exception e) {
        logger.error(e.toString(), e);
      }
    }

    // If there is a root task, enrich the task tree.
    if (root != null) {

      pendingEnrichTasks.add(root);

      // Repeats until a fixed point: each pass collects the tasks that still need enriching and
      // stops once that list stops changing.
      for (;;) {
        // Shadows the field on purpose; it is compared with the previous pass before replacing it.
        List<Task> pendingEnrichTasks = new ArrayList<>();

        for (Task pendingEnrichTask : this.pendingEnrichTasks) {
          try {
            pendingEnrichTask.enrich(pendingEnrichTasks);
          } catch (XPathExpressionException e) {
            logger.error(e.toString(), e);
          }
        }

        // If the list of enrich tasks is stable, stop trying to enrich.
        if (this.pendingEnrichTasks.equals(pendingEnrichTasks)) break;

        this.pendingEnrichTasks = pendingEnrichTasks;
      }
    }

    // Log tasks that did not run
    for (Task task : pendingTasks)
      logger.warn(task + " did not run due to missing dependency");

    // Whatever is left after the fixed point could not be enriched.
    for (Task task : pendingEnrichTasks)
      logger.warn(task + " did not enrich due to error or missing dependency");

    return this;
  }

  /**
   * Checks all the pending tasks and removes and returns any that are ready to be submitted.
   * 
   * @return a list of tasks ready to run.
   */
  public List<Task> getReadyPendingTasks() {

    List<Task> readyPendingTasks = new ArrayList<>();

    // Iterates a copy because ready, intercepted and failed tasks are removed from pendingTasks
    // during the loop.
    for (final Task pendingTask : new ArrayList<>(pendingTasks)) {

      try {

        // Cases fall through on purpose: a ready task moves through every phase in one call. A
        // task that stalls keeps the status of that phase, so the next call resumes there.
        switch (pendingTask.getStatus()) {

        // Only move onto the next phase if the current one is complete.
          case CREATED:
          case PENDING:
            if (!pendingTask.isReady()) {
              pendingTask.setStatus(TaskStatus.PENDING);
              continue;
            }

          // It's ready to be intercepted.
          case INTERCEPT_PENDING:
            if (!pendingTask.isInterceptReady()) {
              pendingTask.setStatus(TaskStatus.INTERCEPT_PENDING);
              continue;
            }

            // Intercepted.
            if (pendingTask.intercept()) {

              // An intercepted task is removed and deactivated and is never submitted.
              pendingTasks.remove(pendingTask);
              pendingTask.setStatus(TaskStatus.INTERCEPTED);
              pendingTask.deactivate();
              logger.debug(pendingTask.getTaskId() + " - Intercepted");

              continue;
            }

          // Not intercepted
          case CACHE_KEY_PENDING:
            if (!pendingTask.isCacheKeyReady()) {
              pendingTask.setStatus(TaskStatus.CACHE_KEY_PENDING);
              continue;
            }

          case CALL_PENDING:
            if (!pendingTask.isCallReady()) {
              pendingTask.setStatus(TaskStatus.CALL_PENDING);
              continue;
            }
            break;
          // Any other status, such as DONE on an iterating task, is submitted straight away.
          default:
            break;
        }

        pendingTasks.remove(pendingTask);
        readyPendingTasks.add(pendingTask);

      } catch (Exception e) {
        // Any failure while checking readiness removes the task from the pending list and records
        // it as an error.
        logger.error(e.toString(), e);
        pendingTask.setStatus(TaskStatus.ERROR);
        pendingTask.setException(e);
        pendingTasks.remove(pendingTask);
        exceptions.add(pendingTask);
        pendingTask.deactivate();
      }

    }

    return readyPendingTasks;
  }

  /**
   * Submits tasks to the executor.
   * 
   * @param tasks the tasks to submit.
   */
  public void submitTasks(Collection<Task> tasks) {

    for (Task task : tasks) {

      try {
        final Executor executor = task.getExecutor();
        logger.trace(task.getTaskId() + " - Submitted");
        // Each task uses its own executor and timeout. If submission fails, the error is logged
        // and the task is not retried.
        service.submit(task, task.getTimeout(), executor);

      } catch (Exception e) {
        logger.error(task.getTaskId() + " - " + e, e);
      }

    }
  }

  /**
   * Spawns the children of the specified parent including task and twins.
   * 
   * @param parent the parent.
   * @return the spawned children.
   */
  public List<Task> findChildren(Task parent) {

    List<Task> children = new ArrayList<>();

    Object param = null;

    try {
      // nextResult throws when results run out; that ends iteration and yields no children.
      param = parent.nextResult();
    } catch (NoSuchElementException e) {
      parent.setIterating(false);
      return children;
    }

    final int resultIndex = parent.getResultIndex();

    // The init task only ever spawns the root; every other parent is offered to all registered
    // factories.
    List<TaskFactory> taskFactories =
        parent.isInitial() ? Collections.singletonList(rootFactory) : this.taskFactories;

    // Attempt to spawn all children
    for (TaskFactory factory : taskFactories) {

      Task child = null;

      try {

        // Skip excluded classes, factories that do not follow the parent,
        // and non-splitting factories while the parent is iterating.
        if ((excluded.contains(factory.getTaskClass())//
        || (!parent.isInitial() && !factory.follows(parent)) || (parent.isIterating()
            && !factory.isSplits()))) continue;

        // The first time a splits factory matches, the parent is only prepared for iterating. The
        // split children are created on later passes, one per result.
        if (!parent.isIterating() && factory.isSplits()) {
          parent.prepareForIterating();
          continue;
        }

        // Creates all the twins
        for (int i = 0; i < factory.getGenerates(); i++) {

          child = null;

          // Create a new task
          child = factory.newTask(parent, param,
              (resultIndex == 0 ? "" : "." + resultIndex)
                  + (factory.getGenerates() > 1 ? "." + i : ""));

          child.setRefresh(refresh);
          child.setParamIndex(resultIndex);
          child.setTwinIndex(i);

          // Add it as a child of the specified task
          parent.addChild(resultIndex, child);

          indexTask(child);

          // Add it to the list of children
          children.add(child);
        }

      } catch (Exception e) {
        logger.error("Unable to create instance of " + factory.getTaskClass() + " using factory "
            + factory + ": " + e, e);

        if (child != null) {
          child.deactivate();
          child.setException(e);
          exceptions.add(child);
        }
      }

    }

    return children;
  }

  /**
   * Creates the job tree from this job.
   * 
   * @return the job tree.
   */
  public JobTree createJobTree() {
    JobTree jobResult = new JobTree(root);
    return jobResult;
  }

  /**
   * Indexes a task by its ID and class.
   * 
   * @param task the task to index.
   */
  public void indexTask(Task task) {
    // Tasks are indexed by ID and by the concrete class of the wrapped task object; a repeated ID
    // replaces the earlier entry.
    taskMap.put(task.getTaskId(), task);

    List<Task> tasks = tasksMap.get(task.getTask().getClass());

    if (tasks == null) {
      tasks = new ArrayList<>();
      tasksMap.put(task.getTask().getClass(), tasks);
    }

    tasks.add(task);
  }

  public String getJobId() {
    return jobId;
  }

  public void setJobId(String jobId) {
    this.jobId = jobId;
  }

  public Object getParam() {
    return param;
  }

  public void setParam(Object param) {
    this.param = param;
  }

  public Object getEnrichParam() {
    return enrichParam;
  }

  public void setEnrichParam(Object enrichParam) {
    this.enrichParam = enrichParam;
  }

  public TaskFactory getRootFactory() {
    return rootFactory;
  }

  public void setRootFactory(TaskFactory rootFactory) {
    this.rootFactory = rootFactory;
  }

  public List<TaskFactory> getTaskFactories() {
    return taskFactories;
  }

  public void setTaskFactories(List<TaskFactory> taskFactories) {
    this.taskFactories = taskFactories;
  }

  public boolean isRefresh() {
    return refresh;
  }

  public void setRefresh(boolean refresh) {
    this.refresh = refresh;
  }

  public List<Class<?>> getExcluded() {
    return excluded;
  }

  public void setExcluded(List<Class<?>> excluded) {
    this.excluded = excluded;
  }

  public Task getRoot() {
    return root;
  }

  public Document getTree() {
    return tree;
  }

  Map<String, Task> getTaskMap() {
    return taskMap;
  }

  Map<Class<?>, List<Task>> getTasksMap() {
    return tasksMap;
  }

  List<Task> getPendingTasks() {
    return pendingTasks;
  }

  List<Task> getPendingEnrichTasks() {
    return pendingEnrichTasks;
  }

  public List<Task> getExceptions() {
    return exceptions;
  }
}
