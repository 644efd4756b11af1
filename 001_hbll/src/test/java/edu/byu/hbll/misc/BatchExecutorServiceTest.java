/*
 * Tests the batch executor's batching, the way it completes futures, and its handling of null and
 * failing runnables, then tests the resource helper reading and extracting class path files. The
 * first two tests each build their own service and shut it down. The last test expects a class
 * path folder conf that holds a.yml and sub/b.txt.
 */
package edu.byu.hbll.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class BatchExecutorServiceTest {

  @Test
  void batchesItemsAndCompletesEachFuture() throws Exception {
    // This list is synchronized because the runnable adds to it on a worker thread while the test
    // thread reads it.
    List<Integer> sizes = Collections.synchronizedList(new ArrayList<>());
    // With capacity 3 and a 200 ms delay, the five quickly submitted items split into a batch of
    // a, bb, ccc, which reaches capacity, and then a batch of dddd, a.
    BatchExecutorService<String, Integer> service =
        new BatchExecutorService.Builder<String, Integer>(batch -> {
          sizes.add(batch.size());
          return batch.stream().map(String::length).collect(Collectors.toList());
        }).batchCapacity(3).batchDelay(Duration.ofMillis(200)).build();

    // Both "a" literals are the same interned instance, so the identity map queues two futures
    // under one key and hands them out in submit order, giving 1 for each.
    List<Future<Integer>> futures = service.submitAll(List.of("a", "bb", "ccc", "dddd", "a"));
    assertEquals(List.of(1, 2, 3, 4, 1),
        futures.stream().map(BatchExecutorServiceTest::get).collect(Collectors.toList()));
    assertEquals(List.of(3, 2), sizes);

    // This item has no future, so runBatch passes null for it. Shutdown still drains it before the
    // worker exits, which adds a batch of size 1.
    service.getQueue().put("queued directly");
    service.shutdownAndWait();
    assertEquals(List.of(3, 2, 1), sizes);
  }

  @Test
  void nullResultsAndFailedBatches() throws Exception {
    BatchExecutorService<Object[], Object> nulls =
        new BatchExecutorService.Builder<Object[], Object>(batch -> null).build();
    assertNull(nulls.submit(new Object[] {1}).get());
    nulls.shutdownAndWait();

    // The thrown exception completes the future exceptionally, so get wraps it in an
    // ExecutionException. The default suspend of zero means the worker does not pause.
    BatchExecutorService<String, Object> failing =
        new BatchExecutorService.Builder<String, Object>(batch -> {
          throw new IllegalStateException("down");
        }).build();
    ExecutionException e = assertThrows(ExecutionException.class, () -> failing.submit("x").get());
    assertTrue(e.getCause() instanceof IllegalStateException);
    failing.shutdownAndWait();
  }

  @Test
  void resourcesAreReadAndExtracted() throws Exception {
    assertEquals("name: conf\n", Resources.readString("conf/a.yml"));
    assertNull(Resources.getResourceUrl("conf/none"));
    // Extracting a folder copies its contents, so b.txt lands under dir/sub and not under
    // dir/conf.
    Path dir = Resources.extract("conf");
    assertEquals("deep\n", Files.readString(dir.resolve("sub/b.txt")));
    Path other = Files.createTempDirectory("x");
    Files.writeString(other.resolve("a.yml"), "mine");
    // With replaceExisting false the existing a.yml is kept.
    Resources.extract("conf/a.yml", other, false);
    assertEquals("mine", Files.readString(other.resolve("a.yml")));
  }

  /**
   * Wraps checked exceptions so that get can be used inside a stream map.
   */
  private static Integer get(Future<Integer> future) {
    try {
      return future.get();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
