/*
 * Takes Count's result and doubles it; @Generates(2) yields two such tasks, so 3 gives "6,6".
 */
package edu.byu.hbll.falkor.tasks;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Generates;
import edu.byu.hbll.falkor.Param;

@Generates(2)
@Follows(Count.class)
public class Twice {
  @Call
  public Integer call(@Param Integer count) {
    return count * 2;
  }
}
