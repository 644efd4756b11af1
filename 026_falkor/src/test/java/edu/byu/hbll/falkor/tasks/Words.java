/*
 * Root task: splits the input text on single spaces, so "a b c" gives three words, and appends
 * ">words" to the enrich prefix.
 */
package edu.byu.hbll.falkor.tasks;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Enrich;
import edu.byu.hbll.falkor.EnrichParam;
import edu.byu.hbll.falkor.Param;
import java.util.Arrays;
import java.util.List;

public class Words {
  @Call
  public List<String> call(@Param String text) {
    return Arrays.asList(text.split(" "));
  }

  @Enrich
  public String enrich(@EnrichParam String prefix) {
    return prefix + ">words";
  }
}
