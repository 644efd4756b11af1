package edu.byu.hbll.falkor.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds jobs that share one task factory list and one default executor; job IDs are the name
 * followed by a running index.
 */
public class JobFactory {

  static final Logger logger = LoggerFactory.getLogger(JobFactory.class);

  private String name;

  /**
   * The root task factory.
   */
  private TaskFactory rootFactory;

  /**
   * The default executor passed to new jobs.
   */
  private ExecutorService defaultExecutor = Executors.newCachedThreadPool();

  private List<TaskFactory> taskFactories = new ArrayList<>();
  private AtomicLong jobIndex = new AtomicLong();

  /**
   * Creates a new job factory with null name.
   */
  public JobFactory() {
    this(null);
  }

  /**
   * Creates a new job factory with the specified name.
   * 
   * @param name the name.
   */
  public JobFactory(String name) {
    this.name = name;

    try {
      // Use the default root task until another root is set
      rootFactory = new TaskFactory.Builder(RootTask.class).name("").build();
    } catch (XPathExpressionException e) {
      // Building the root factory from the built-in root task is not expected to fail, so a
      // failure is raised as an error.
      throw new InternalError(e.toString());
    }
  }

  /**
   * Registers one or more custom tasks.
   * 
   * @param taskClasses the classes of the tasks.
   * @throws XPathExpressionException if there is a problem with the XPath expressions.
   */
  public void register(Class<?>... taskClasses) throws XPathExpressionException {

    for (Class<?> c : taskClasses) {
      // Each class is built before it is registered. If one fails, the classes registered before
      // it stay registered.
      TaskFactory factory = new TaskFactory.Builder(c).build();
      register(factory);
    }
  }

  /**
   * Registers instances of task factories.
   * 
   * @param taskFactories the task factories.
   */
  public void register(TaskFactory... taskFactories) {
    // Duplicates are not checked, so registering a class twice yields two factories and twice the
    // children.
    for (TaskFactory factory : taskFactories)
      this.taskFactories.add(factory);
  }

  /**
   * Specifies which task to run as the root of new {@link #newJob(Object) jobs}.
   * 
   * @param rootTaskClass the root task type.
   * @throws XPathExpressionException if there is a problem with the XPath expressions.
   */
  public void setRoot(Class<?> rootTaskClass) throws XPathExpressionException {
    this.rootFactory = new TaskFactory.Builder(rootTaskClass).build();
  }

  /**
   * Specifies which task to run as the root of new {@link #newJob(Object) jobs}.
   * 
   * @param rootFactory the root task factory.
   */
  public void setRoot(TaskFactory rootFactory) {
    this.rootFactory = rootFactory;
  }

  /**
   * Creates a new job without a param.
   * 
   * @return the job that was created.
   */
  public Job newJob() {
    return newJob(null);
  }

  /**
   * Creates a new job.
   * 
   * @param param the param to send into the root task.
   * @return the job that was created.
   */
  public Job newJob(Object param) {
    return newJob(param, null);
  }

  /**
   * Creates a new job.
   * 
   * @param param the param to send into the root task.
   * @param enrichParam the enrich param to send into the root task.
   * @return the job that was created.
   */
  public Job newJob(Object param, Object enrichParam) {
    // Example: name "x" gives "x.0", "x.1" and so on; a null name gives "0". The atomic counter
    // keeps IDs distinct across threads.
    String jobId = (name != null ? name + "." : "") + jobIndex.getAndIncrement();
    // The job receives the live factory list, so a registration made before the job runs still
    // affects it.
    Job job = new Job(defaultExecutor, rootFactory, taskFactories, jobId, param,
      enrichParam);
    return job;
  }

  /**
   * Sends a shutdown command to all managed executors.
   */
  public void shutdown() {

    List<TaskFactory> factories = new ArrayList<>(taskFactories);
    // The root factory is not in taskFactories, so it is added here; executors that are not
    // ExecutorServices are left alone.
    factories.add(rootFactory);

    for (TaskFactory factory : factories) {
      if (factory.getExecutor() instanceof ExecutorService) {
        ((ExecutorService) factory.getExecutor()).shutdown();
      }
    }

    defaultExecutor.shutdown();
  }

  /**
   * Waits for all executors to terminate.
   * 
   * @throws InterruptedException if the thread was interrupted.
   */
  public void awaitTermination() throws InterruptedException {

    List<TaskFactory> factories = new ArrayList<>(taskFactories);
    factories.add(rootFactory);

    for (TaskFactory factory : factories) {
      if (factory.getExecutor() instanceof ExecutorService) {
        // Repeats one-day waits until termination. Without a prior shutdown this never returns.
        while (!((ExecutorService) factory.getExecutor()).awaitTermination(1, TimeUnit.DAYS))
          ;
      }
    }

    while (!defaultExecutor.awaitTermination(1, TimeUnit.DAYS))
      ;
  }

  /**
   * Returns the factory name, used as the prefix of job IDs.
   * 
   * @return the factory name
   */
  public String getName() {
    return name;
  }

  /**
   * Gets an unmodifiable list of task factories.
   * 
   * @return the task factories.
   */
  public List<TaskFactory> getTaskFactories() {
    // The returned view is read-only but still reflects later registrations.
    return Collections.unmodifiableList(taskFactories);
  }
}
