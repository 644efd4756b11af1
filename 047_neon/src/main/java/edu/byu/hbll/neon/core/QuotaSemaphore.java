package edu.byu.hbll.neon.core;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** Hands out at most a quota of permits until the scheduler resets it by running it. */
public class QuotaSemaphore implements NeonRunnable {

  private final int quota;

  private final Semaphore semaphore;

  public QuotaSemaphore(int quota) {
    this.quota = quota;
    this.semaphore = new Semaphore(quota);
  }

  /** Takes one permit, waiting up to the timeout for a reset. */
  public boolean tryAquire(long timeout, TimeUnit unit) throws InterruptedException {
    return semaphore.tryAcquire(timeout, unit);
  }

  /** Restores the full quota. */
  @Override
  public boolean run() {
    semaphore.release(quota - semaphore.availablePermits());
    return false;
  }
}
