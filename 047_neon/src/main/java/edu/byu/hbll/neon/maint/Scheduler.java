/*
 * Runs registered tasks on EJB calendar timers. schedule stores each runnable under a fresh
 * integer id and creates a timer carrying that id. When a timer fires, timeout looks the runnable
 * up by id and keeps calling run while it reports more work and preDestroy has not set shutdown.
 */
package edu.byu.hbll.neon.maint;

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

@Singleton
@TransactionManagement(TransactionManagementType.BEAN)
@ConcurrencyManagement(ConcurrencyManagementType.BEAN)
public class Scheduler {

  static final Logger logger = LoggerFactory.getLogger(Scheduler.class);

  @Resource private TimerService timerService;

  private AtomicInteger nextId = new AtomicInteger();

  private Map<Integer, NeonRunnable> runnables = new ConcurrentHashMap<>();

  /**
   * Volatile so the flag set in preDestroy is seen by timer threads already looping.
   */
  private volatile boolean shutdown;

  @Timeout
  public void timeout(Timer timer) {

    try {

      // The timer's info is the id that schedule stored, which maps back to the runnable.
      int runnableId = (int) timer.getInfo();
      NeonRunnable runnable = runnables.get(runnableId);

      boolean more = false;

      // An exception from run ends this firing's loop; it is logged and the next firing starts
      // again.
      do {
        more = runnable.run();
      } while (more && !shutdown);

    } catch (Exception e) {
      logger.error(e.toString(), e);
    }
  }

  public void schedule(NeonRunnable runnable, ScheduleExpression schedule) {
    int id = nextId.getAndIncrement();
    runnables.put(id, runnable);
    // False makes the timer non-persistent, so it is not kept across server restarts.
    timerService.createCalendarTimer(schedule, new TimerConfig(id, false));
  }

  @PreDestroy
  public void preDestroy() {
    shutdown = true;
  }
}
