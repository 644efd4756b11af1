package edu.byu.hbll.falkor.core;

import edu.byu.hbll.falkor.Cache;
import edu.byu.hbll.falkor.CacheKey;
import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.DependsOn;
import edu.byu.hbll.falkor.Enrich;
import edu.byu.hbll.falkor.Finish;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Generates;
import edu.byu.hbll.falkor.Inject;
import edu.byu.hbll.falkor.Intercept;
import edu.byu.hbll.falkor.Name;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.Releases;
import edu.byu.hbll.falkor.ResultHandler;
import edu.byu.hbll.falkor.Splits;
import edu.byu.lib.util.xml.XPathEvaluator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Creates tasks for a task class and configures their methods, properties and
 * executor.
 */
public class TaskFactory {
  /**
   * Logger.
   */
  static final Logger logger = LoggerFactory.getLogger(TaskFactory.class);

  /**
   * XPath Evaluator.
   */
  private static XPathEvaluator evaluator =
      new XPathEvaluator(Integer.getInteger(
          "edu.byu.lib.falkor.core.JobFactory.XPATH_EXPR_CACHE_CAPACITY", 100));

  /**
   * Name of the TaskFactory.
   */
  private String name;

  /**
   * Class of the Task.
   */
  private Class<?> taskClass;

  /**
   * Task types this task implements and extends.
   */
  private Set<Class<?>> taskTypes;

  /**
   * Expression of the parent tasks this task follows.
   */
  private Expression followsExpression;

  /**
   * Expression indicating dependencies to be ready for scheduling.
   */
  private Expression dependsOnExpression;

  /**
   * Map of properties to inject into tasks.
   */
  private Map<String, Object> properties;

  /**
   * List of properties fields and their values.
   */
  private List<PropertyField> propertyFields;

  /**
   * List of fields to inject runtime values into.
   */
  private List<InjectField> injectFields;

  /**
   * Executor used to run Tasks.
   */
  private Executor executor;

  /**
   * Intercept methods that may alter or prevent task execution.
   */
  private List<TaskMethod> interceptMethods;

  /**
   * Method for setting a cache key string for a task.
   */
  private List<TaskMethod> cacheKeyMethods;

  /**
   * Action methods for a task.
   */
  private List<TaskMethod> callMethods;

  /**
   * Enrich methods for a task.
   */
  private List<TaskMethod> enrichMethods;

  /**
   * Finish methods for a task.
   */
  private List<TaskMethod> finishMethods;

  /**
   * Method for when a class implements Callable or Runnable.
   */
  private TaskMethod impliedCallMethod;

  /**
   * Task splits into several new tasks.
   */
  private boolean splits;

  /**
   * Whether the task class is annotated with Releases.
   */
  private boolean releases;

  /**
   * Cache for caching the results of the task.
   */
  private Cache cache;

  /**
   * Number of permits of the iterating semaphore given to each task.
   */
  private int maxActiveResults;

  /**
   * Task timeout in milliseconds.
   */
  private long timeout;

  /**
   * Result handler for custom result saving.
   */
  private ResultHandler resultHandler;

  /**
   * Value of the Generates annotation, 1 by default.
   */
  private int generates;

  /**
   * Create a TaskFactory.
   *
   * @param builder a builder
   * @throws XPathExpressionException if invalid xpath given in annotations
   */
  private TaskFactory(final Builder builder) throws XPathExpressionException {

    taskClass = builder.taskClass;

    // if name is null, use @Name, or simple class name
    if (builder.name == null || builder.name.isEmpty()) {
      if (taskClass.isAnnotationPresent(Name.class)) {
        name = taskClass.getAnnotation(Name.class).value();
      } else {
        name = taskClass.getSimpleName();
        // A trailing "Task" is dropped only from names longer than four characters, so FetchTask
        // becomes Fetch while a class named just Task keeps its name.
        name = name.length() > 4 ? name.replaceAll("Task$", "") : name;
      }
    } else {
      name = builder.name;
    }

    // Holds the class, its superclasses and the interfaces each of them declares. matches() tests
    // class-only expressions against this set, so a parent is matched by any of these types.
    taskTypes = Collections.unmodifiableSet(findTypes(taskClass));

    Class<?>[] followTasks;
    if (taskClass.isAnnotationPresent(Follows.class)) {
      followTasks = taskClass.getAnnotation(Follows.class).value();
    } else {
      // Without Follows the task follows only RootTask.
      followTasks = new Class<?>[] {
          RootTask.class
      };
    }

    String followExpression;
    if (taskClass.isAnnotationPresent(Follows.class)) {
      followExpression = taskClass.getAnnotation(Follows.class).expression();
    } else {
      followExpression = null;
    }
    followsExpression = new Expression(followTasks, followExpression);

    // Stays null without DependsOn, and every task created by this factory receives that null as
    // its dependency expression.
    if (taskClass.isAnnotationPresent(DependsOn.class)) {
      dependsOnExpression = new Expression(
          taskClass.getAnnotation(DependsOn.class).value(),
          taskClass.getAnnotation(DependsOn.class).expression());
    }

    // A read-only view over the builder's map, not a copy.
    properties = Collections.unmodifiableMap(builder.properties);

    // Property values are looked up once here, and every task created later receives these same
    // values.
    propertyFields = initPropertyFields(taskClass, builder.properties);
    injectFields = initInjectFields(taskClass);

    if (builder.executor != null) {
      executor = builder.executor;
    } else {
      // Core and maximum size are both poolSize, so the pool never grows past it, and the queue is
      // bounded. With the defaults, 8 running plus 64 queued tasks fill it. A further submit is
      // then rejected by the default ThreadPoolExecutor policy with RejectedExecutionException.
      ThreadPoolExecutor executor =
          new ThreadPoolExecutor(builder.poolSize, builder.poolSize,
              builder.keepAliveTime, TimeUnit.MILLISECONDS,
              new ArrayBlockingQueue<Runnable>(builder.queueSize));
      // Lets even core threads exit after keepAliveTime idle (60000 ms by default), so an idle
      // factory holds no threads.
      executor.allowCoreThreadTimeOut(true);
      this.executor = executor;
    }

    interceptMethods = initMethods(Intercept.class);
    cacheKeyMethods = initMethods(CacheKey.class);
    callMethods = initMethods(Call.class);
    enrichMethods = initMethods(Enrich.class);
    finishMethods = initMethods(Finish.class);

    // Callable is checked first, so a class implementing both Callable and Runnable uses call().
    if (Callable.class.isAssignableFrom(taskClass)) {
      try {
        impliedCallMethod =
            new TaskMethod(taskClass.getMethod("call"), Call.class);
      } catch (NoSuchMethodException | SecurityException e) {
        // This should never be hit
      }
    } else if (Runnable.class.isAssignableFrom(taskClass)) {
      try {
        impliedCallMethod =
            new TaskMethod(taskClass.getMethod("run"), Call.class);
      } catch (NoSuchMethodException | SecurityException e) {
        // This should never be hit
      }
    }

    splits = taskClass.isAnnotationPresent(Splits.class);

    releases = taskClass.isAnnotationPresent(Releases.class);

    maxActiveResults = builder.maxActiveResults;

    timeout = builder.timeout;

    cache = builder.cache;

    if (builder.cache != null) {
      cache = builder.cache;
    }

    resultHandler = builder.resultHandler;

    // Stays 1 unless the class carries Generates.
    generates = 1;
    if (taskClass.isAnnotationPresent(Generates.class)) {
      generates = taskClass.getAnnotation(Generates.class).value();
    }
  }

  /**
   * Returns a new task based on this TaskFactory.
   *
   * @param parent the parent task
   * @param param the parameter to add to the new task
   * @param index a unique sequence to add to the new task's id
   * @return a new task
   * @throws InstantiationException if the class cannot be instantiated
   * @throws IllegalAccessException if the class's default constructor is not
   *         accessible
   * @throws XPathExpressionException if bad xpath expression in code
   */
  public Task newTask(final Task parent, final Object param,
      final String index)
      throws InstantiationException, IllegalAccessException,
      XPathExpressionException {

    Task task = new Task();
    task.setFactory(this);
    task.setParent(parent);
    task.setJob(parent.getJob());
    task.setName(name);
    // The id is the parent id, then "." and the name (skipped for RootTask), then the index with
    // no separator. For example, parent ".Fetch", name "Parse" and index "2" give ".Fetch.Parse2".
    task.setTaskId((parent != null ? parent.getTaskId() : "")
        + (taskClass == RootTask.class ? "" : "." + name)
        + (index != null ? index : ""));
    // Needs a no-argument constructor that reflection can reach.
    task.setTask(taskClass.newInstance());
    setProperties(task.getTask());
    // Runs after setTaskId above, because the "taskId" injection copies that id.
    setInjectables(task.getTask(), task);

    task.setExecutor(executor);

    // Each method kind is chosen per task against this parent, so tasks of one factory may run
    // different methods.
    task.setInterceptMethod(findMethod(parent, interceptMethods, null));
    task.setCacheKeyMethod(findMethod(parent, cacheKeyMethods, null));
    // The implied call() or run() is used only when no Call method matches and none has an empty
    // expression.
    task.setCallMethod(findMethod(parent, callMethods, impliedCallMethod));
    if (task.getCallMethod() == null) {
      logger.debug("No call method matched for " + task.getTaskId());
    }
    task.setEnrichMethod(findMethod(parent, enrichMethods, null));
    task.setFinishMethod(findMethod(parent, finishMethods, null));
    task.setParam(param);
    task.setReleases(releases);
    task.setTimeout(timeout);
    task.setDependencyExpression(dependsOnExpression);
    task.setCache(cache);
    // Each task gets its own semaphore with maxActiveResults permits, so permits are not shared
    // across tasks.
    task.setIteratingSemaphore(new Semaphore(maxActiveResults));
    task.setResultHandler(resultHandler);

    return task;
  }

  /**
   * Returns whether the given parent task matches this task or not based on the
   * follows expression.
   *
   * @param parent the parent task
   * @return true if the parent task matches else false
   */
  public boolean follows(final Task parent) {
    // An invalid expression is logged and treated as not following, so this never throws.
    try {
      return matches(parent, followsExpression);
    } catch (XPathExpressionException e) {
      logger.error(
          "Unable to process " + followsExpression.getExpression() + ": " + e);
    }
    return false;
  }

  /**
   * Collects the methods that represent the given analysis type.
   *
   * @param annotationClass the method type that is being searched for
   * @return list of methods
   * @throws XPathExpressionException if xpath expressions are invalid
   */
  public List<TaskMethod> initMethods(
      final Class<? extends Annotation> annotationClass)
      throws XPathExpressionException {
    List<TaskMethod> methods = new ArrayList<>();
    // The order comes from getMethods, with subclass declarations first, and it decides which
    // empty-expression method findMethod keeps.
    for (Method method : getMethods(taskClass)) {
      if (method.isAnnotationPresent(annotationClass)) {
        methods.add(new TaskMethod(method, annotationClass));
      }
    }
    return methods;
  }

  /**
   * Finds the method in the list with a matching expression.
   *
   * @param parent the parent task
   * @param methods the methods to match against
   * @param defaultMethod used if no method matches and no method has an empty
   *        expression
   * @return the found method
   * @throws XPathExpressionException if bad xpath expression in code
   */
  public TaskMethod findMethod(final Task parent,
      final List<TaskMethod> methods,
      final TaskMethod defaultMethod)
      throws XPathExpressionException {
    TaskMethod foundMethod = null;
    // A matching non-empty expression returns at once and wins over any empty-expression method,
    // whatever the order. Among empty-expression methods the first one listed is kept as the
    // fallback. Non-empty expressions are skipped when the parent has no node.
    for (TaskMethod method : methods) {
      if (method.getMatchExpression().isEmpty()) {
        foundMethod = foundMethod == null ? method : foundMethod;
      } else if (parent.getNode() != null
          && matches(parent, method.getMatchExpression())) {
        return method;
      }
    }

    // defaultMethod, which may be null, is returned only if nothing matched and no method has an
    // empty expression.
    foundMethod = foundMethod == null ? defaultMethod : foundMethod;
    return foundMethod;
  }

  /**
   * Sets all the task's properties on the task given by injecting the
   * properties into the field tagged that matches the property name.
   *
   * @param subject the object to inject into
   */
  private void setProperties(final Object subject) {
    for (PropertyField field : propertyFields) {
      // Failures are logged and skipped, so the task is still created with that field left at its
      // initial value.
      try {
        field.set(subject);
      } catch (IllegalArgumentException e) {
        logger.error(e.toString());
      } catch (IllegalAccessException e) {
        logger.error("Unable to set value to " + field.field + ": " + e);
      }
    }
  }

  /**
   * Populates the injected fields of the subject.
   *
   * @param subject the object to inject into
   * @param task the Falkor task associated with the task object
   */
  private void setInjectables(final Object subject, final Task task) {
    for (InjectField field : injectFields) {
      try {
        // Only "taskId" is filled; fields injected under any other name keep their initial value.
        switch (field.name) {
        case "taskId":
          field.set(subject, task.getTaskId());
          break;
        default:
          break;
        }
      } catch (IllegalArgumentException | IllegalAccessException e) {
        logger.warn("Unable to set " + field.name + ": " + e, e);
      }
    }
  }

  /**
   * Returns the name of the factory.
   *
   * @return the name
   */
  @Override
  public String toString() {
    return name;
  }

  /**
   * Gets the name of the task.
   *
   * @return the name of the task
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the class of the task.
   *
   * @return the class of the task
   */
  public Class<?> getTaskClass() {
    return taskClass;
  }

  /**
   * Gets the types that the task will be assignable from.
   *
   * @return the types of the task
   */
  public Set<Class<?>> getTaskTypes() {
    return taskTypes;
  }

  /**
   * Gets the map of properties.
   *
   * @return the map of properties
   */
  public Map<String, Object> getProperties() {
    return properties;
  }

  /**
   * Gets the Executor that is used to run the tasks.
   *
   * @return the Executor
   */
  public Executor getExecutor() {
    return executor;
  }

  /**
   * Gets whether the associated task is annotated with {@link Splits}.
   *
   * @return the splits
   */
  public boolean isSplits() {
    return splits;
  }

  /**
   * Gets whether the associated task is annotated with {@link Releases}.
   *
   * @return the releases
   */
  public boolean isReleases() {
    return releases;
  }

  /**
   * Gets the cache.
   *
   * @return the cache
   */
  public Cache getCache() {
    return cache;
  }

  /**
   * Gets the maxActiveResults.
   *
   * @return the maxActiveResults
   */
  public int getMaxActiveResults() {
    return maxActiveResults;
  }

  /**
   * Gets the exposed timeout.
   *
   * @return the timeout
   */
  public long getTimeout() {
    return timeout;
  }

  /**
   * @return the resultHandler
   */
  public ResultHandler getResultHandler() {
    return resultHandler;
  }

  /**
   * @return the generates
   */
  public int getGenerates() {
    return generates;
  }

  /**
   * Returns whether the task matches the expression or not.
   *
   * @param parent the task
   * @param expression the expression to match
   * @return true if task matches expression else false
   * @throws XPathExpressionException if invalid xpath expressions
   */
  public static boolean matches(final Task parent,
      final Expression expression)
      throws XPathExpressionException {
    // A null expression never matches.
    if (expression == null) {
      return false;
    } else if (expression.isTaskOnly()) {
      // Class-only expressions are compared against all types of the parent's factory, so naming
      // an interface or superclass matches every task that has it.
      boolean matches =
          !Collections.disjoint(Arrays.asList(expression.getTasks()),
              parent.getFactory().getTaskTypes());
      return matches;
    } else {
      String boundExpression = expression.getBoundExpression();
      // For bound expression Fetch and parent id ".Fetch.Parse2" this builds
      // ancestor-or-self::*[(Fetch)[@taskId='.Fetch.Parse2']][1], evaluated from the parent's
      // node. Any node found counts as a match.
      String finalExpression = "ancestor-or-self::*[(" + boundExpression + ")["
          + "@" + "taskId" + "='" + parent.getTaskId() + "'"
          + "]][1]";
      Node node = evaluator.evaluateNode(finalExpression, parent.getNode());
      return node != null;
    }
  }

  /**
   * Returns whether the task is ready given the expression and satus.
   *
   * @param task the child task to check readiness against
   * @param expressions the expressions to check
   * @param atLeast the minimum status needed
   * @return true if every parent that matches the expressions is at least the
   *         given status
   * @throws XPathExpressionException if xpath expressions are invalid
   */
  public static boolean isReady(final Task task,
      final List<Expression> expressions,
      final TaskStatus atLeast)
      throws XPathExpressionException {

    // check dependencies
    for (Expression expression : expressions) {

      // Empty expressions, such as the default for a method without DependsOn, place no
      // constraint.
      if (expression.isEmpty()) {
        continue;
      }

      List<Task> dependencies = new ArrayList<>();

      if (expression.isTaskOnly()) {

        // Resolve task only dependencies

        for (Class<?> taskClass : expression.getTasks()) {

          List<Task> taskDependencies = new ArrayList<>();

          // Take the nearest ancestor that matches the class
          for (Task tmpTask = task; tmpTask != null
              && !tmpTask.isInitial(); tmpTask = tmpTask.getParent()) {

            // Class equality is exact here, unlike in matches(), so a subclass instance does not
            // satisfy a dependency on its superclass. The walk stops before the initial task.
            if (tmpTask.getTask().getClass() == taskClass) {
              taskDependencies.add(tmpTask);
              break;
            }
          }

          // When no ancestor matches, every task of that class in the job becomes a dependency,
          // and all of them must reach the status.
          if (taskDependencies.isEmpty()) {
            List<Task> taskDependenciesAll =
                task.getJob().getTasksMap().get(taskClass);
            taskDependencies.addAll(taskDependenciesAll);
          }

          // A class with no task at all makes the whole check false rather than being skipped.
          if (taskDependencies.isEmpty()) {
            return false;
          }

          dependencies.addAll(taskDependencies);
        }
      } else {

        // Resolve dynamic dependencies

        List<Node> nodes = evaluator.evaluateNodeList(
            expression.getBoundExpression(), task.getNode());
        // An expression that selects nothing means not ready, not "no dependencies".
        if (nodes.isEmpty()) {
          return false;
        }

        for (Node node : nodes) {

          // Look up the task by its id, skipping the document node
          if (node.getNodeType() == Node.DOCUMENT_NODE) {
            continue;
          } else {
            // Every selected node other than the document node must carry a taskId attribute
            // naming a task in this job.
            String taskId = node.getAttributes()
                .getNamedItem("taskId").getTextContent();
            Task dependency = task.getJob().getTaskMap().get(taskId);
            dependencies.add(dependency);
          }
        }
      }

      // check dependency status against the minimum status
      for (Task dependency : dependencies) {
        // The first dependency below atLeast ends the whole check with false, across all
        // expressions.
        if (!dependency.getStatus().gteq(atLeast)) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Returns a list of all methods, including methods in superclasses.
   * <p>
   * This does not consider overridden methods.
   *
   * @param c class to introspect
   * @return list of all methods
   */
  public static List<Method> getMethods(final Class<?> c) {
    ArrayList<Method> methods = new ArrayList<>();

    // iterate up through the class hierarchy, collecting methods
    Class<?> current = c;
    // Class.getMethods returns only public methods, giving each overridden method once in its most
    // specific version. Grouping by declaring class while walking up puts subclass methods first.
    // Methods declared only in interfaces are never added, because the walk follows superclasses
    // only.
    while (current != null) {
      // iterate all methods, filter by declaring class
      for (Method method : c.getMethods()) {
        if (method.getDeclaringClass() == current) {
          methods.add(method);
        }
      }

      current = current.getSuperclass();
    }

    return methods;
  }

  /**
   * Collects Property fields across the whole superclass chain, private ones included. The key is
   * the annotation value, or the field name when that value is empty. Fields whose key has no
   * value, or a null value, are left out and keep their initial value.
   */
  public static List<PropertyField> initPropertyFields(
      final Class<?> taskClass, final Map<String, Object> properties) {
    ArrayList<PropertyField> fields = new ArrayList<>();
    Class<?> tmpClass = taskClass;
    while (tmpClass != null) {
      for (Field field : tmpClass.getDeclaredFields()) {
        if (field.isAnnotationPresent(Property.class)) {
          String key = field.getAnnotation(Property.class).value();
          key = key == null || key.isEmpty() ? field.getName() : key;
          Object value = properties.get(key);
          if (value != null) {
            try {
              // Needed for private fields; done once here so set() can write them in every new
              // task.
              field.setAccessible(true);
              fields.add(new PropertyField(field, value));
            } catch (IllegalArgumentException e) {
              logger.warn("Unable to set " + key + ": " + e);
            }
          }
        }
      }

      tmpClass = tmpClass.getSuperclass();
    }
    return fields;
  }

  /**
   * Collects Inject fields across the superclass chain, private ones included, opened once for
   * later writes.
   */
  public static List<InjectField> initInjectFields(final Class<?> taskClass) {
    ArrayList<InjectField> fields = new ArrayList<>();
    Class<?> tmpClass = taskClass;
    while (tmpClass != null) {
      for (Field field : tmpClass.getDeclaredFields()) {
        if (field.isAnnotationPresent(Inject.class)) {
          field.setAccessible(true);
          fields.add(new InjectField(field));
        }
      }

      tmpClass = tmpClass.getSuperclass();
    }
    return fields;
  }

  /**
   * Returns the class, its superclasses and the interfaces each of them declares directly.
   * Interfaces that those interfaces extend are not added.
   */
  public static Set<Class<?>> findTypes(final Class<?> c) {
    Set<Class<?>> classes = new HashSet<>();
    Class<?> tmpClass = c;
    while (tmpClass != null) {
      classes.add(tmpClass);
      for (Class<?> i : tmpClass.getInterfaces()) {
        classes.add(i);
      }
      tmpClass = tmpClass.getSuperclass();
    }
    return classes;
  }

  /**
   * Builder for TaskFactory.
   */
  public static class Builder {

    /**
     * Default value for max active results.
     */
    public static final int DEFAULT_MAX_ACTIVE_RESULTS = 8;

    /**
     * Default size of executor thread pool.
     */
    public static final int DEFAULT_EXECUTOR_POOL_SIZE = 8;

    /**
     * Default size of executor queue.
     */
    public static final int DEFAULT_EXECUTOR_QUEUE_SIZE = 64;

    /**
     * Default executor keep alive time.
     */
    public static final int DEFAULT_EXECUTOR_KEEP_ALIVE_TIME = 60000;

    private Class<?> taskClass;

    private Cache cache;

    /**
     * 0 unless set.
     */
    private long timeout;

    private Map<String, Object> properties = new HashMap<>();

    private ResultHandler resultHandler;

    private int maxActiveResults = DEFAULT_MAX_ACTIVE_RESULTS;

    private Executor executor;

    /**
     * Null or empty makes the factory take its name from Name or from the class.
     */
    private String name;

    /**
     * Used as both core and maximum size of the default executor.
     */
    private int poolSize = DEFAULT_EXECUTOR_POOL_SIZE;

    private long keepAliveTime = DEFAULT_EXECUTOR_KEEP_ALIVE_TIME;

    private int queueSize = DEFAULT_EXECUTOR_QUEUE_SIZE;

    /**
     * Creates a new builder given a class.
     *
     * @param taskClass the class of the task
     */
    public Builder(final Class<?> taskClass) {
      this.taskClass = taskClass;
    }

    /**
     * Adds multiple properties to the factory. These properties can be injected
     * into tasks using {@link Property}.
     *
     * @param properties a hashmap of properties
     * @return the builder
     */
    public Builder properties(final Map<String, Object> properties) {
      // Merges into existing entries; a repeated key overwrites the earlier value.
      this.properties.putAll(properties);
      return this;
    }

    /**
     * Adds a property to the factory. This property can be injected into tasks
     * using {@link Property}.
     *
     * @param key the name of the property
     * @param value the value of the property
     * @return the builder
     */
    public Builder property(final String key, final Object value) {
      this.properties.put(key, value);
      return this;
    }

    /**
     * Sets the task timeout in milliseconds.
     *
     * @param timeout the timeout in milliseconds
     * @return the builder
     */
    public Builder timeout(final long timeout) {
      this.timeout = timeout;
      return this;
    }

    /**
     * Sets the cache for all tasks created using this factory.
     *
     * @param cache the cache to use
     * @return the builder
     */
    public Builder cache(final Cache cache) {
      this.cache = cache;
      return this;
    }

    /**
     * Sets the result handler for all tasks created using this factory.
     *
     * @param resultHandler the resultHandler to use
     * @return the builder
     */
    public Builder resultHandler(final ResultHandler resultHandler) {
      this.resultHandler = resultHandler;
      return this;
    }

    /**
     * Sets the number of permits of the iterating semaphore of each task.
     *
     * @param maxActiveResults the number of max active results
     * @return the builder
     */
    public Builder maxActiveResults(final int maxActiveResults) {
      this.maxActiveResults = maxActiveResults;
      return this;
    }

    /**
     * Set the executor to submit all of the tasks to. By default an executor
     * is created for the factory.
     *
     * @param executor the executor to submit tasks to
     * @return the builder
     */
    public Builder executor(final Executor executor) {
      this.executor = executor;
      return this;
    }

    /**
     * Set the name of the factory.
     *
     * @param name the name for the factory
     * @return the builder
     */
    public Builder name(final String name) {
      this.name = name;
      return this;
    }

    /**
     * Sets the pool size to use if the executor is not customized. Default is
     * {@value #DEFAULT_EXECUTOR_POOL_SIZE}.
     *
     * @param poolSize the poolSize of the default executor
     * @return the builder
     */
    public Builder poolSize(final int poolSize) {
      this.poolSize = poolSize;
      return this;
    }

    /**
     * Sets the keep alive time in milliseconds to use if the executor is not
     * customized. Default is {@value #DEFAULT_EXECUTOR_KEEP_ALIVE_TIME}.
     *
     * @param keepAliveTime the keep alive time of the default executor
     * @return the builder
     */
    public Builder keepAliveTime(final long keepAliveTime) {
      this.keepAliveTime = keepAliveTime;
      return this;
    }

    /**
     * Sets the queue size to use if the executor is not customized. Default is
     * {@value #DEFAULT_EXECUTOR_QUEUE_SIZE}.
     *
     * @param queueSize the queue size of the default executor
     * @return the builder
     */
    public Builder queueSize(final int queueSize) {
      this.queueSize = queueSize;
      return this;
    }

    /**
     * Generates a TaskFactory.
     *
     * @return a TaskFactory
     * @throws XPathExpressionException if xpath expression is invalid
     */
    public TaskFactory build() throws XPathExpressionException {
      return new TaskFactory(this);
    }
  }

  /**
   * Stores a property for a given field.
   */
  private static class PropertyField {
    /**
     * Field to inject into.
     */
    private final Field field;

    /**
     * Value to inject.
     */
    private final Object value;

    /**
     * Create a new PropertyField.
     *
     * @param field the field to inject into
     * @param value the value to inject
     */
    public PropertyField(final Field field, final Object value) {
      super();
      this.field = field;
      this.value = value;
    }

    /**
     * Set the field in the instance with the given value.
     *
     * @param instance the object to inject into
     * @throws IllegalArgumentException if unable to set the field
     * @throws IllegalAccessException if unable to set the field
     */
    public void set(final Object instance)
        throws IllegalArgumentException, IllegalAccessException {
      field.set(instance, value);
    }
  }

  /**
   * Stores information about a field to inject.
   */
  private static class InjectField {
    /**
     * Field to inject into.
     */
    private final Field field;

    /**
     * Name of the field to inject.
     */
    private final String name;

    /**
     * The injection name is the Inject value, or the field name when that value is empty.
     */
    public InjectField(final Field field) {
      super();
      this.field = field;

      String name = field.getAnnotation(Inject.class).value();
      name = name == null || name.isEmpty() ? field.getName() : name;

      this.name = name;
    }

    /**
     * Set the field in the instance with the given value.
     *
     * @param instance the object to inject into
     * @param value the value to inject
     * @throws IllegalArgumentException if unable to set the field
     * @throws IllegalAccessException if unable to set the field
     */
    public void set(final Object instance, final Object value)
        throws IllegalArgumentException, IllegalAccessException {
      field.set(instance, value);
    }
  }

}
