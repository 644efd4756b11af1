package edu.byu.hbll.neon.core;

import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.ejb.ConcurrencyManagement;
import javax.ejb.ConcurrencyManagementType;
import javax.ejb.ScheduleExpression;
import javax.ejb.Singleton;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Wrapper for {@link TimerService} used to schedule tasks. */
@Singleton
@TransactionManagement(TransactionManagementType.BEAN)
@ConcurrencyManagement(ConcurrencyManagementType.BEAN)
public class Scheduler {

  /** The logger. */
  static final Logger logger = LoggerFactory.getLogger(Scheduler.class);

  /** For scheduling. */
  @Resource private TimerService timerService;

  /** Used to generate unique ids for each runnable task. */
  private AtomicInteger nextId = new AtomicInteger();

  /** The set of runnables currently scheduled. */
  private Map<Integer, NeonRunnable> runnables = new ConcurrentHashMap<>();

  /** True when the server requests to shut down. */
  private volatile boolean shutdown;

  /**
   * Called when the scheduled task is triggered.
   *
   * @param timer Used to determine the scheduled to run.
   */
  @Timeout
  public void timeout(Timer timer) {
    // Exceptions are logged here and not passed on to the container.
    try {
      // get the runnable for this timer
      int runnableId = (int) timer.getInfo();
      // ignore if it is a timeout request
      if (runnableId == -1) {
        // The id -1 belongs to the probe timers from getNextTimeout. Those are cancelled right
        // after they are created.
        return;
      }
      NeonRunnable runnable = runnables.get(runnableId);

      // repeatedly run if necessary
      boolean more = false;
      // The task reruns while it returns true. Shutdown is checked only between runs, never during
      // one. An exception ends the loop for this trigger.
      do {
        more = runnable.run();
      } while (more && !shutdown);

    } catch (Exception e) {
      logger.error(e.toString(), e);
    }
  }

  /**
   * Schedules a {@link NeonRunnable} task based on the given schedule.
   *
   * @param runnable task to schedule
   * @param schedule schedule for running the task
   */
  public void schedule(NeonRunnable runnable, ScheduleExpression schedule) {
    // Ids count up from 0, so they stay clear of the probe id -1.
    int id = nextId.getAndIncrement();
    runnables.put(id, runnable);
    // The timer is not persistent, so it lasts only as long as the server runs. Each start
    // schedules it again through configuration.
    timerService.createCalendarTimer(schedule, new TimerConfig(id, false));
  }

  /**
   * Determines the next time the given schedule will trigger.
   *
   * @param schedule schedule to get next timeout for
   * @return schedules next timeout
   */
  public Instant getNextTimeout(ScheduleExpression schedule) {
    // A temporary timer is created only to read its next timeout, and is then cancelled.
    Timer timer = timerService.createCalendarTimer(schedule, new TimerConfig(-1, false));
    Instant nextTimeout = timer.getNextTimeout().toInstant();
    timer.cancel();
    return nextTimeout;
  }

  /** Called when the server shuts down. */
  @PreDestroy
  public void preDestroy() {
    // Stops the repeat loops after their current run. It does not cancel any timers.
    shutdown = true;
  }
}
