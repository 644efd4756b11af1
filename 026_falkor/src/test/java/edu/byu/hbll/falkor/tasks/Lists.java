/*
 * Receives Words' result as a Collection of lists and returns its size, which the test expects to
 * be 1.
 */
package edu.byu.hbll.falkor.tasks;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Result;
import java.util.Collection;
import java.util.List;

@Follows(Words.class)
public class Lists {
  @Call
  public Integer call(@Result(Words.class) Collection<List<String>> lists) {
    return lists.size();
  }
}
