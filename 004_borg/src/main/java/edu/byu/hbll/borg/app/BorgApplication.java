/*
 * Spring Boot entry point that loads the YAML configuration once as a JSON tree bean and builds
 * the institution list and the workflow manager from it. The manager gets the stats bean under the
 * name "stats" and WordCountTask as its task class.
 */
package edu.byu.hbll.borg.app;

import edu.byu.hbll.borg.stats.Stats;
import edu.byu.hbll.borg.workflow.WorkflowManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

import tools.jackson.databind.JsonNode;
import tools.jackson.dataformat.yaml.YAMLMapper;

/**
 * Starts borg: reads the configuration file named by {@code borg.config} (its {@code institutions}
 * and {@code workflow} blocks), creates the workflow manager with the stats, and serves
 * {@code GET /{institution}/stats}.
 */
@SpringBootApplication(scanBasePackages = "edu.byu.hbll.borg")
public class BorgApplication {

  public static void main(String[] args) {
    SpringApplication.run(BorgApplication.class, args);
  }

  @Bean
  public JsonNode borgConfig(@Value("${borg.config:borg.yml}") File file) {
    return new YAMLMapper().readTree(file);
  }

  @Bean("institutions")
  public List<String> institutions(JsonNode borgConfig) {
    // path gives a missing node when there is no institutions key, and that node streams no
    // values, so the list is empty.
    return borgConfig.path("institutions").valueStream().map(JsonNode::asString).toList();
  }

  /**
   * Spring calls close on the manager when the context shuts down.
   */
  @Bean(destroyMethod = "close")
  public WorkflowManager workflowManager(JsonNode borgConfig,
      @Qualifier("institutions") List<String> institutions, Stats stats) {
    return new WorkflowManager("borg", borgConfig.path("workflow"), institutions,
        Map.of("stats", stats), WordCountTask.class);
  }
}
