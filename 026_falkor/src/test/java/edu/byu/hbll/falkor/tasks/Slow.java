/*
 * Sleeps five seconds before returning, so any shorter timeout set for it fires first.
 */
package edu.byu.hbll.falkor.tasks;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Param;
import java.util.List;

@Follows(Words.class)
public class Slow {
  @Call
  public String call(@Param List<String> words) throws InterruptedException {
    Thread.sleep(5000);
    return "late";
  }
}
