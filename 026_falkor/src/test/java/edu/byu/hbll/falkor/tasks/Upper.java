/*
 * @Splits turns Words' list into one task per word; each upper-cases its single word.
 */
package edu.byu.hbll.falkor.tasks;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Param;
import edu.byu.hbll.falkor.Splits;

@Splits
@Follows(Words.class)
public class Upper {
  @Call
  public String call(@Param String word) {
    return word.toUpperCase();
  }
}
