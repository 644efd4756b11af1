package edu.byu.hbll.borg.workflow;

import edu.byu.hbll.borg.stats.Stats;
import edu.byu.hbll.falkor.Name;
import edu.byu.hbll.falkor.core.JobFactory;
import edu.byu.hbll.falkor.core.TaskFactory;
import edu.byu.hbll.borg.util.JsonUtils;

import java.lang.reflect.InvocationTargetException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.restclient.RestTemplateBuilder;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.json.JsonMapper;
import tools.jackson.databind.node.ObjectNode;

/**
 * Workflow that executes a set of tasks for a single institution. Tasks are configured using a
 * JSON configuration node.
 * 
 */
public class Workflow {
  static final Logger logger = LoggerFactory.getLogger(Workflow.class);

  private static final JsonMapper mapper = JsonMapper.builder().build();

  /**
   * The name of the task property holding the client object.
   */
  public static final String CLIENT_FIELD_NAME = "client";

  private JsonNode config;
  private String name;
  private String institution;
  private Map<String, Object> properties;
  private List<Class<?>> taskClasses;
  private JobFactory jobFactory;
  private List<Object> shutdownables = new ArrayList<>();

  /**
   * Creates a new workflow.
   * 
   * @param name the name of the workflow
   * @param config the json config
   * @param institution the name of the institution
   * @param properties global properties made available to tasks
   * @param taskClasses tasks associated with the workflow
   */
  public Workflow(String name, JsonNode config, String institution, Map<String, Object> properties,
      Class<?>... taskClasses) {
    this.config = config;
    this.institution = institution;
    this.name = name;
    this.properties = properties;
    this.taskClasses = Arrays.asList(taskClasses);

    try {
      jobFactory = configure();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    shutdownables.add(jobFactory);
  }

  //
  // Helpers
  //

  /**
   * For each property in a node, if a _default or _{institution_code} property exists, its value
   * becomes the property value, the institution value taking precedence.
   * 
   * @param config the config node
   * @param institution the institution code
   * @see Workflow#configure
   */
  private void initTaskConfigsRecurse(String institution, JsonNode config) {
    for (Map.Entry<String, JsonNode> child : config.properties()) {
      JsonNode defaultValue = child.getValue().path("_default");
      JsonNode institutionValue = child.getValue().path("_" + institution);
      for (JsonNode newValue : List.of(defaultValue, institutionValue)) {
        if (!newValue.isMissingNode()) {
          ((ObjectNode) config).set(child.getKey(), newValue);
        }
      }
      if (child.getValue().isContainer()) {
        initTaskConfigsRecurse(institution, child.getValue());
      }
    }
  }

  //
  // Configuration
  //

  /**
   * Creates a job factory by using task classes and configuration files.
   * 
   * @return the job factory
   * @throws Exception for exceptional situations
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private JobFactory configure() throws Exception {
    JobFactory jobFactory = new JobFactory(name);
    for (Class<?> taskClass : taskClasses) {
      String taskName = taskClass.getAnnotation(Name.class).value();
      JsonNode taskConfig = getConfig(taskName);
      Map<String, Object> properties = new HashMap<>(this.properties);
      properties.putAll(getTaskProperties(taskConfig));

      if (!taskConfig.path("enabled").asBoolean(true)) {
        continue;
      }

      List<String> applicableInstitutions = (List<String>) properties.get("institutions");
      if (applicableInstitutions != null && !applicableInstitutions.contains(institution)) {
        continue;
      }

      TaskFactory.Builder builder = new TaskFactory.Builder((Class) taskClass);

      // Set executor
      int poolSize = taskConfig.path("poolSize").asInt(8);
      Duration defaultKeepAliveTime = Duration.ofMillis(60000);
      int keepAliveTime = (int) Duration
          .parse(taskConfig.path("keepAliveTime").asString(defaultKeepAliveTime.toString()))
          .toMillis();
      int queueSize = taskConfig.path("queueSize").asInt(64);
      ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, keepAliveTime,
          TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(queueSize));
      executor.allowCoreThreadTimeOut(true);
      shutdownables.add(executor);
      builder.executor(executor);

      builder.resultHandler(((Stats) properties.get("stats")).getHandler(institution));

      // Create client and add to properties
      if (taskClass.isAnnotationPresent(Client.class)) {
        RestTemplateBuilder clientBuilder = new RestTemplateBuilder();

        Duration connectTimeout =
            Duration.parse(taskConfig.path("connectTimeout").asString("PT10S"));
        if (!connectTimeout.isZero() && !connectTimeout.isNegative()) {
          clientBuilder = clientBuilder.connectTimeout(connectTimeout);
          clientBuilder = clientBuilder.readTimeout(connectTimeout);
        }

        String username = taskConfig.path("username").asString(null);
        String password = taskConfig.path("password").asString(null);
        if (username != null && password != null) {
          clientBuilder = clientBuilder.basicAuthentication(username, password);
        }

        if (taskClass.isAnnotationPresent(Client.class)) {
          Object client =
              taskClass.getAnnotation(Client.class).value().getDeclaredConstructor().newInstance();
          shutdownables.add(client);
          properties.put(CLIENT_FIELD_NAME, clientBuilder.build());
          setProperties(client, properties);
          properties.put(CLIENT_FIELD_NAME, client);
        }
      }

      // Set cache
      if (taskClass.isAnnotationPresent(Caches.class)) {
        int maxElementsInMemory = taskConfig.path("cacheMemoryElements").asInt(1000);
        Duration timeToLive =
            Duration.parse(taskConfig.path("cacheTimeToLive").asString("PT1H"));
        CacheImpl cache =
            new CacheImpl(institution, taskName, maxElementsInMemory, timeToLive);
        builder.cache(cache);
      }

      if (taskConfig.has("taskTimeout")) {
        builder.timeout(Duration.parse(taskConfig.path("taskTimeout").asString("PT0S")).toMillis());
      }

      builder.properties(properties);
      TaskFactory taskFactory = builder.build();

      jobFactory.register(taskFactory);
    }
    return jobFactory;
  }

  /**
   * Returns the config node for a task by merging the node with default node as well as an
   * institution node if one exists.
   * 
   * @param taskName the task id
   * @return the configuration node
   */
  private JsonNode getConfig(String taskName) {
    JsonNode taskConfig = JsonUtils.merge(new JsonNode[] {config.path("default"),
        config.path(taskName)});
    initTaskConfigsRecurse(institution, taskConfig);
    return taskConfig;
  }

  /**
   * Creates a properties map for the configuration node.
   * 
   * @param taskConfig the configuration node
   * @return a map containing the task properties
   */
  private Map<String, Object> getTaskProperties(JsonNode taskConfig) {
    Map<String, Object> properties = new HashMap<>();

    for (Map.Entry<String, JsonNode> property : taskConfig.properties()) {
      Object value;
      JsonNode node = property.getValue();
      switch (node.getNodeType()) {
        case STRING:
          value = node.asString();
          break;
        case BOOLEAN:
          value = node.asBoolean();
          break;
        case OBJECT:
          value = mapper.convertValue(node, Map.class);
          break;
        case ARRAY:
          value = mapper.convertValue(node, List.class);
          break;
        case NUMBER:
          if (node.isInt()) {
            value = node.intValue();
          } else if (node.isLong()) {
            value = node.longValue();
          } else if (node.isFloat()) {
            value = node.floatValue();
          } else {
            value = node.doubleValue();
          }
          break;
        default:
          continue;
      }

      properties.put(property.getKey(), value);
    }
    return properties;
  }

  /**
   * Copies the properties into the object using matching property setters.
   * 
   * @param bean the object to receive the properties
   * @param properties properties to set
   * @throws IllegalAccessException for illegal access
   * @throws InvocationTargetException for invocation issues
   */
  private void setProperties(Object bean, Map<String, Object> properties)
      throws IllegalAccessException, InvocationTargetException {

    for (String name : properties.keySet()) {
      Object value = properties.get(name);

      try {
        PropertyUtils.setProperty(bean, name, value);
      } catch (NoSuchMethodException e) {
        continue;
      }
    }
  }

  //
  // Getters
  //

  public JobFactory getJobFactory() {
    return jobFactory;
  }

  //
  // Thread control
  //

  /**
   * Shuts down the workflow in an orderly fashion.
   */
  public void shutdown() {
    for (Object shutdownable : shutdownables) {
      try {
        if (shutdownable instanceof JobFactory) {
          ((JobFactory) shutdownable).shutdown();
        } else if (shutdownable instanceof ThreadPoolExecutor) {
          ((ExecutorService) shutdownable).shutdown();
        }
      } catch (Exception e) {
        logger.warn(e.toString());
      }
    }
  }

  /**
   * Blocks until all tasks have completed execution after a shutdown request.
   */
  public void awaitTermination() {
    for (Object shutdownable : shutdownables) {
      try {
        if (shutdownable instanceof JobFactory) {
          ((JobFactory) shutdownable).awaitTermination();
        } else if (shutdownable instanceof ThreadPoolExecutor) {
          ((ExecutorService) shutdownable).awaitTermination(1, TimeUnit.MINUTES);
        }
      } catch (InterruptedException e) {
        return;
      }
    }
  }
}
