/*
 * Follows Words and always throws, with a message naming the word count, such as "broken 2".
 */
package edu.byu.hbll.falkor.tasks;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Param;
import java.util.List;

@Follows(Words.class)
public class Broken {
  @Call
  public String call(@Param List<String> words) {
    throw new IllegalStateException("broken " + words.size());
  }
}
