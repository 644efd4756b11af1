/*
 * Looks up one split request's document in the database and writes it into the caller's result
 * list at that request's position.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Enrich;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Param;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.Result;
import edu.byu.hbll.falkor.Splits;
import edu.byu.hbll.neon.NeonConfiguration;

import java.util.List;

@Follows(DirectsTask.class)
@Splits
public class DirectTask {

  @Property
  private NeonConfiguration config;

  @Call
  public FullDocument call(DocumentRequest request) {
    return config.getDb().getDocument(request.getId());
  }

  @Enrich
  public void enrich(List<FullDocument> documents,
      @Result FullDocument document,
      @Param DocumentRequest request) {

    // A null lookup leaves the entry already at that position, such as the id-only placeholder
    // DirectsTask adds, so the list keeps one entry per requested id.
    if (document != null) {
      documents.set(request.getPosition(), document);
    }

  }

}
