package edu.byu.hbll.itme.runner;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.itme.ItmeRunnerId;

import java.time.Duration;

import org.junit.Test;

/**
 * Simply sleeps a given amount of time.
 */
@ItmeRunnerId("sleep")
public class Sleep {

  public Sleep() {}

  public Sleep(JsonNode config) {}

  /**
   * Sleeps for the given number of millis or ISO 8601 duration.
   */
  @Test
  public void test(JsonNode args) {
    // Accepts a number of milliseconds or an ISO 8601 duration. For example, "PT1.5S" becomes
    // 1500. A negative value makes Thread.sleep throw IllegalArgumentException.
    long millis = 0;
    if (args.isNumber()) {
      millis = args.asLong();
    } else if (args.isTextual()) {
      millis = Duration.parse(args.asText()).toMillis();
    } else {
      throw new IllegalArgumentException("argument must be number of millis or ISO 8601 duration");
    }
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
    }
  }
}
