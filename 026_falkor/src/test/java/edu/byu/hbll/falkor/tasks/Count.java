/*
 * Runs after Words and returns how many words there are; its enrich step appends ">count" to the
 * prefix it receives, as in "job>words>count".
 */
package edu.byu.hbll.falkor.tasks;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Enrich;
import edu.byu.hbll.falkor.EnrichParam;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Param;
import java.util.List;

@Follows(Words.class)
public class Count {
  @Call
  public Integer call(@Param List<String> words) {
    return words.size();
  }

  @Enrich
  public String enrich(@EnrichParam String prefix) {
    return prefix + ">count";
  }
}
