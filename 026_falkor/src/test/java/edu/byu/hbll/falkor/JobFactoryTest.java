/*
 * Runs whole jobs through JobFactory with the task classes of the tasks package and checks each
 * task's result by name. The first test covers ordering by @Follows and @DependsOn, word
 * splitting, generated twins, interception and enrich prefixes. The second covers a
 * caller-supplied cache, a per-task timeout and a failing task, then renders the job as JobTree
 * JSON and XML.
 */
package edu.byu.hbll.falkor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.byu.hbll.falkor.core.Job;
import edu.byu.hbll.falkor.core.JobFactory;
import edu.byu.hbll.falkor.core.JobTree;
import edu.byu.hbll.falkor.core.Task;
import edu.byu.hbll.falkor.core.TaskFactory;
import edu.byu.hbll.falkor.core.TaskStatus;
import edu.byu.hbll.falkor.tasks.Broken;
import edu.byu.hbll.falkor.tasks.Count;
import edu.byu.hbll.falkor.tasks.Guard;
import edu.byu.hbll.falkor.tasks.Lists;
import edu.byu.hbll.falkor.tasks.Report;
import edu.byu.hbll.falkor.tasks.Slow;
import edu.byu.hbll.falkor.tasks.Twice;
import edu.byu.hbll.falkor.tasks.Upper;
import edu.byu.hbll.falkor.tasks.Words;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class JobFactoryTest {

  /**
   * Walks the task tree from the given task and maps each task name to its result; tasks without a
   * result are left out, so a missing key means the task produced nothing.
   */
  private static Map<String, Object> results(Task task) {
    Map<String, Object> results = new ConcurrentHashMap<>();
    collect(task, results);
    return results;
  }

  private static void collect(Task task, Map<String, Object> results) {
    if (task.getResult() != null) {
      // Tasks sharing a name are joined with commas, so two Twice tasks each returning 6 give
      // "6,6" and three Upper tasks give their letters in finishing order.
      results.merge(task.getName(), task.getResult(), (a, b) -> a + "," + b);
    }
    task.getChildren().forEach(child -> collect(child, results));
  }

  /**
   * Follows getCause to the innermost throwable, so the assertion holds however many layers wrap
   * the exception Broken threw.
   */
  private static Throwable rootCause(Throwable e) {
    return e.getCause() == null ? e : rootCause(e.getCause());
  }

  @Test
  void followsDependsOnSplitsTwinsInterceptAndEnrich() throws Exception {
    JobFactory factory = new JobFactory("words");
    factory.setRoot(Words.class);
    factory.register(Count.class, Report.class, Upper.class, Twice.class, Guard.class, Lists.class);
    Job job = factory.newJob("a b c", "job").run();
    Map<String, Object> results = results(job.getRoot());
    assertEquals(List.of("a", "b", "c"), results.get("Words"));
    assertEquals(3, results.get("Count"));
    assertEquals(1, results.get("Lists"), "one list result is one element of a Collection parameter");
    assertEquals("a of 3", results.get("Report"));
    // Each word gets its own Upper task and their finishing order is not fixed, so the joined
    // result is split and sorted before comparing.
    assertEquals(List.of("A", "B", "C"),
        List.of(results.get("Upper").toString().split(",")).stream().sorted().collect(Collectors.toList()));
    // Count gives 3 for "a b c"; Twice is generated twice and doubles it, giving 6 and 6.
    assertEquals("6,6", results.get("Twice"));
    assertEquals("passed", results.get("Guard"));
    assertEquals("job>words", job.getRoot().getEnrichResult());
    Task count = job.getRoot().getChildren().stream().filter(t -> t.getName().equals("Count"))
        .findFirst().get();
    // The enrich chain starts from the job's second argument: Words appends ">words" and Count
    // appends ">count" to that.
    assertEquals("job>words>count", count.getEnrichResult());
    assertTrue(job.getExceptions().isEmpty());

    Job stopped = factory.newJob("stop here").run();
    // "stop here" contains the word stop, so Guard's intercept returns true and Guard leaves no
    // result.
    assertFalse(results(stopped.getRoot()).containsKey("Guard"));
    factory.shutdown();
  }

  @Test
  void cacheTimeoutAndFailureAreReported() throws Exception {
    Map<Object, Object> store = new ConcurrentHashMap<>();
    Cache cache = new Cache() {
      public void put(Object key, Object value) {
        // Keys arrive as Object arrays, which compare by identity; wrapping them in a List makes
        // equal contents find the same entry across jobs.
        store.put(List.of((Object[]) key), value);
      }

      public Object get(Object key) {
        return store.get(List.of((Object[]) key));
      }
    };
    JobFactory factory = new JobFactory("faults");
    factory.setRoot(Words.class);
    // Slow sleeps 5000 ms, so its 300 ms timeout fires first.
    factory.register(new TaskFactory.Builder(Count.class).cache(cache).build(),
        new TaskFactory.Builder(Slow.class).timeout(300).build(),
        new TaskFactory.Builder(Broken.class).build());
    Job first = factory.newJob("x y").run();
    Job second = factory.newJob("x y").run();
    Task cached = second.getRoot().getChildren().stream().filter(t -> t.getName().equals("Count"))
        .findFirst().get();
    assertTrue(cached.isCached());
    assertEquals(2, cached.getResult());

    List<Task> failed = first.getExceptions();
    assertEquals(2, failed.size());
    Task slow = failed.stream().filter(t -> t.getName().equals("Slow")).findFirst().get();
    assertTrue(slow.isTimedOut());
    Task broken = failed.stream().filter(t -> t.getName().equals("Broken")).findFirst().get();
    assertEquals(TaskStatus.ERROR, broken.getStatus());
    // "x y" splits into two words, hence the message "broken 2".
    assertEquals("broken 2", rootCause(broken.getException()).getMessage());

    JobTree tree = first.createJobTree();
    assertTrue(tree.toJson().contains("\"timedOut\" : true"));
    JobTree brokenTree = new JobTree(broken);
    assertTrue(brokenTree.getDuration() >= 0);
    String xml = new JobTree(cached, false).toXml();
    assertTrue(xml.contains("Count"));
    factory.shutdown();
  }
}
