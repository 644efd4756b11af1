package edu.byu.hbll.borg.app;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Enrich;
import edu.byu.hbll.falkor.EnrichParam;
import edu.byu.hbll.falkor.Name;
import edu.byu.hbll.falkor.RootParam;

import java.util.Map;

/** The task the start hands to borg's workflows: counts the words of the job's text. */
@Name("words")
public class WordCountTask {

  private int count;

  @Call
  public int call(@RootParam String text) {
    count = text.isBlank() ? 0 : text.trim().split("\\s+").length;
    return count;
  }

  @Enrich
  public void enrich(@EnrichParam Map<String, Object> result) {
    result.put("words", count);
  }
}
