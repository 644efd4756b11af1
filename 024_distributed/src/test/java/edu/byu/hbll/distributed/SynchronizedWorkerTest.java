/*
 * Three SynchronizedWorkers compete for one lock path on an in-process ZooKeeper TestingServer.
 * Each task counts how many tasks run at once and records its worker as leader. The test closes
 * the leader while its task is running and expects the others to keep taking turns without ever
 * overlapping.
 */
package edu.byu.hbll.distributed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;
import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.Test;

class SynchronizedWorkerTest {

  @Test
  void onlyOneWorkerRunsAtATimeAlsoWhenTheLeaderCloses() throws Exception {
    AtomicInteger running = new AtomicInteger();
    AtomicInteger leader = new AtomicInteger(-1);
    AtomicInteger runs = new AtomicInteger();
    AtomicInteger overlaps = new AtomicInteger();
    try (TestingServer zk = new TestingServer(true)) {
      SynchronizedWorker[] workers = new SynchronizedWorker[3];
      for (int i = 0; i < workers.length; i++) {
        int id = i;
        workers[i] = new SynchronizedWorker(zk.getConnectString(), "/test/lock", client -> {
          // More than one task running at once means two workers held the lock together.
          if (running.incrementAndGet() > 1) {
            overlaps.incrementAndGet();
          }
          leader.set(id);
          try {
            Thread.sleep(300);
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          } finally {
            running.decrementAndGet();
            runs.incrementAndGet();
          }
        });
      }
      // One 10 s deadline covers both waits.
      long end = System.currentTimeMillis() + 10000;
      while (runs.get() < 2 && System.currentTimeMillis() < end) {
        Thread.sleep(10);
      }
      // close whichever worker holds the lock while its task is still running
      while (running.get() == 0) {
        Thread.sleep(5);
      }
      int closed = leader.get();
      // Closing the current leader mid-task must hand the lock on; the loop then waits for two
      // more runs by the remaining workers.
      workers[closed].close();
      int before = runs.get();
      while (runs.get() < before + 2 && System.currentTimeMillis() < end) {
        Thread.sleep(10);
      }
      for (int i = 0; i < workers.length; i++) {
        if (i != closed) {
          workers[i].close();
        }
      }
    }
    // Two runs before the close plus two after make at least four.
    assertTrue(runs.get() >= 4);
    assertEquals(0, overlaps.get());
  }
}
