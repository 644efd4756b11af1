/*
 * Base for scheduled maintenance per source. add registers a source by name and creates a
 * non-persistent calendar timer from the subclass's schedule, with the name as the timer info. On
 * each timeout the name picks the source, and process runs again and again until it returns false
 * or preDestroy sets shutdown. init must supply the database before timers fire, and exceptions
 * are logged and end that run.
 */
package edu.byu.hbll.neon.maint;

import edu.byu.hbll.neon.Source;
import edu.byu.hbll.neon.core.NeonDB;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.ejb.ScheduleExpression;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SourceMaintenance {

  static final Logger logger = LoggerFactory.getLogger(SourceMaintenance.class);

  private volatile boolean shutdown;

  private Map<String, Source> sources = new ConcurrentHashMap<>();

  @Resource private TimerService timerService;

  protected NeonDB db;

  public void init(NeonDB db) {
    this.db = db;
  }

  @Timeout
  public void timeout(Timer timer) {
    try {

      String sourceName = (String) timer.getInfo();

      // A name that is not registered here gives a null source to process.
      Source source = sources.get(sourceName);

      boolean more = false;
      do {
        more = process(source);
      } while (more && !shutdown);

    } catch (Exception e) {
      logger.error(e.toString(), e);
    }
  }

  public abstract boolean process(Source source) throws Exception;

  public abstract ScheduleExpression getSchedule(Source source);

  public void add(Source source) {
    sources.put(source.getName(), source);
    timerService.createCalendarTimer(getSchedule(source), new TimerConfig(source.getName(), false));
  }

  @PreDestroy
  public void preDestroy() {
    shutdown = true;
  }
}
