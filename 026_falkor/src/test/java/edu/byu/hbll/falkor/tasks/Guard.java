/*
 * Runs after Words and returns "passed", unless its intercept finds the word stop, in which case
 * the test expects no result.
 */
package edu.byu.hbll.falkor.tasks;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Intercept;
import edu.byu.hbll.falkor.Param;
import java.util.List;

@Follows(Words.class)
public class Guard {
  @Intercept
  public boolean intercept(@Param List<String> words) {
    return words.contains("stop");
  }

  @Call
  public String call(@Param List<String> words) {
    return "passed";
  }
}
