package edu.byu.hbll.borg.workflow;

import edu.byu.hbll.falkor.core.Job;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tools.jackson.databind.JsonNode;

/**
 * Creates a distinct workflow instance for each institution.
 * 
 */
public class WorkflowManager implements AutoCloseable {
  static final Logger logger = LoggerFactory.getLogger(WorkflowManager.class);

  private Map<String, Workflow> workflows;

  /**
   * Creates the workflow manager.
   * 
   * @param tasks the task classes
   */
  public WorkflowManager(String name, JsonNode config, List<String> institutions,
      Map<String, Object> properties, Class<?>... tasks) {
    workflows = new HashMap<>();
    for (String institution : institutions) {
      Workflow workflow = new Workflow(name, config, institution, properties, tasks);
      workflows.put(institution, workflow);
    }
  }

  /**
   * Executes a job using a provided argument and output object.
   *
   * @param <T> the type of the argument
   * @param <V> the return type
   * @param institution the institution code
   * @param argument the job argument
   * @param result the job output object
   * @param refresh whether the job should refresh
   * @return the job output object
   */
  public <T, V> V run(String institution, T argument, V result, boolean refresh) {
    institution = institution.toLowerCase();
    Job job = workflows.get(institution).getJobFactory().newJob(argument, result);
    job.setRefresh(refresh);
    job.run();
    return result;
  }

  /**
   * Closes all workflows.
   */
  @Override
  public void close() {
    for (Workflow workflow : workflows.values()) {
      workflow.shutdown();
    }
    for (Workflow workflow : workflows.values()) {
      workflow.awaitTermination();
    }
  }
}
