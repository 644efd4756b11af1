package edu.byu.hbll.box.internal.spring;

import com.fasterxml.jackson.databind.ObjectMapper;

import edu.byu.hbll.box.BoxConfigurable;
import edu.byu.hbll.box.InitConfig;
import edu.byu.hbll.box.Source;
import edu.byu.hbll.box.core.Registry;
import edu.byu.hbll.box.impl.InMemoryDatabase;
import edu.byu.hbll.box.rs.DocumentService;
import edu.byu.hbll.box.rs.FullDocumentWriter;
import edu.byu.hbll.box.rs.StatsService;
import edu.byu.hbll.box.rs.UpdatesNotifierNamedService;
import edu.byu.hbll.box.rs.UpdatesNotifierService;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletProperties;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

/**
 * The box server: builds the box from the {@code byuhbll.box} properties and serves its document,
 * stats and update routes.
 */
@SpringBootApplication
@EnableScheduling
@EnableConfigurationProperties(BoxProperties.class)
public class BoxApplication {

  private static final ObjectMapper mapper = new ObjectMapper();

  public static void main(String[] args) {
    SpringApplication.run(BoxApplication.class, args);
  }

  /**
   * Builds the box: each enabled source with its direct and harvest processors, created from their
   * type and params, and the database. Harvests run on their schedule (a cron expression), and the
   * clients listening to a source hear of its changes.
   *
   * @param properties the box properties
   * @param scheduler runs the harvests
   * @return the registry of the box
   * @throws Exception if a processor or the database cannot be created
   */
  @Bean(destroyMethod = "preDestroy")
  public Registry registry(BoxProperties properties, TaskScheduler scheduler) throws Exception {
    List<Source> sources = new ArrayList<>();
    for (Map.Entry<String, BoxProperties.Source> entry : properties.getSources().entrySet()) {
      BoxProperties.Source config = entry.getValue();
      if (Boolean.FALSE.equals(config.getEnabled())) {
        continue;
      }
      Source source = new Source(entry.getKey()).setPrincipal(Boolean.TRUE.equals(config.getPrincipal()));
      if (config.getFacetField() != null) {
        source.setFacetFields(config.getFacetField());
      }
      BoxProperties.Process process = config.getProcess();
      if (process != null) {
        source.setDirectProcessor(create(process.getType(), process.getParams()))
            .setDirectEnabled(!Boolean.FALSE.equals(process.getEnabled()));
        if (process.getBatchCapacity() != null) {
          source.setBatchCapacity(process.getBatchCapacity());
        }
      }
      BoxProperties.Harvest harvest = config.getHarvest();
      if (harvest != null && !Boolean.FALSE.equals(harvest.getEnabled())) {
        source.setHarvestProcessor(create(harvest.getType(), harvest.getParams()));
      }
      sources.add(source);
    }

    BoxProperties.Other db = properties.getDb();
    Registry registry = new Registry(
        db == null ? new InMemoryDatabase() : create(db.getType(), db.getParams()), sources);

    for (Source source : sources) {
      String name = source.getName();
      registry.registerForUpdateNotifications(name, () -> UpdatesNotifierService.notifyUpdated(name));
      String schedule = source.getHarvestProcessor() == null
          ? null : properties.getSources().get(name).getHarvest().getSchedule();
      if (schedule != null) {
        scheduler.schedule(() -> registry.triggerHarvest(name), new CronTrigger(schedule));
      }
    }
    registry.registerForUpdateNotifications(registry.getPrincipalSource().getName(),
        () -> UpdatesNotifierService.notifyUpdated(null));
    return registry;
  }

  /**
   * The JAX-RS routes. Requests they do not match go on to Spring, whose error page is json.
   *
   * @return the Jersey configuration
   */
  @Bean
  public ResourceConfig resourceConfig() {
    ResourceConfig config =
        new ResourceConfig(DocumentService.class, StatsService.class, FullDocumentWriter.class);
    config.property(ServletProperties.FILTER_FORWARD_ON_404, true);
    return config;
  }

  /**
   * The update notification endpoints.
   *
   * @return their exporter
   */
  @Bean
  public ServerEndpointExporter serverEndpointExporter() {
    ServerEndpointExporter exporter = new ServerEndpointExporter();
    exporter.setAnnotatedEndpointClasses(UpdatesNotifierService.class,
        UpdatesNotifierNamedService.class);
    return exporter;
  }

  @SuppressWarnings("unchecked")
  private static <T extends BoxConfigurable> T create(String type, Map<String, Object> params)
      throws Exception {
    Constructor<?> constructor = Class.forName(type).getDeclaredConstructor();
    constructor.setAccessible(true);
    T part = (T) constructor.newInstance();
    part.postConstruct(new InitConfig(mapper.valueToTree(params)));
    return part;
  }
}
