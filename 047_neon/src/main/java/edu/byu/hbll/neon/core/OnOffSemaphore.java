package edu.byu.hbll.neon.core;

import java.time.Instant;
import java.util.concurrent.TimeUnit;

/** Lets a source's queue run only between its on and off times. It is on until told otherwise. */
public class OnOffSemaphore {

  private boolean on = true;

  /**
   * Sets the state from the next on and off times: if the source turns off before it next turns
   * on, it is on now.
   */
  public synchronized void init(Instant nextOn, Instant nextOff) {
    setOn(nextOff.isBefore(nextOn));
  }

  /**
   * Turns the semaphore on or off.
   *
   * @return false, so a scheduled call runs once per trigger
   */
  public synchronized boolean setOn(boolean on) {
    this.on = on;
    notifyAll();
    return false;
  }

  /** Waits up to the timeout for the semaphore to be on and tells whether it is. */
  public synchronized boolean awaitOn(long timeout, TimeUnit unit) throws InterruptedException {
    long deadline = System.nanoTime() + unit.toNanos(timeout);
    while (!on) {
      long wait = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
      if (wait <= 0) {
        return false;
      }
      wait(wait);
    }
    return true;
  }
}
