/*
 * Needs both the words and Count's result, hence @DependsOn; for "a b c" it returns "a of 3".
 */
package edu.byu.hbll.falkor.tasks;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.DependsOn;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Param;
import edu.byu.hbll.falkor.Result;
import java.util.List;

@Follows(Words.class)
@DependsOn(Count.class)
public class Report {
  @Call
  public String call(@Param List<String> words, @Result(Count.class) Integer count) {
    return words.get(0) + " of " + count;
  }
}
