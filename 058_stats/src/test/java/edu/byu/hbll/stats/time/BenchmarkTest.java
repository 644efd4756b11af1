/*
 * Feeds a benchmark two samples, 100 and 300, and checks the snapshot's count, averages, extremes,
 * throughput and text form.
 */
package edu.byu.hbll.stats.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BenchmarkTest {

  @Test
  void countsAveragesAndThroughput() {
    Benchmark benchmark = new Benchmark(0.5);
    benchmark.add(100);
    benchmark.add(300);
    Benchmark.Data data = benchmark.snapshot();
    assertEquals(2, data.getCount());
    assertEquals(200.0, data.getAverage());
    assertEquals(200.0, data.getAverageRecent());
    assertEquals(100, data.getMin());
    assertEquals(300, data.getMax());
    assertTrue(data.getThroughput() > 0);
    assertTrue(data.toString().startsWith("2|"));
    // A copy begins with no samples, so its snapshot counts zero.
    assertEquals(0, benchmark.copy().snapshot().getCount());
  }
}
