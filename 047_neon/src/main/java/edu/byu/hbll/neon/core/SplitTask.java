/*
 * Collects the dependency ids of the given documents into one DocumentsRequest per source name.
 * Each request is derived from the root request with process(false). If there are no dependencies,
 * the result is a single null entry.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.RootParam;
import edu.byu.hbll.neon.DocumentId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Splits the dependencies of the documents into one request per source. */
@Follows(DependenciesTask.class)
public class SplitTask {

  @Property private NeonRegistry registry;

  @Property private String sourceName;

  @Call
  public List<DocumentsRequest> call(
      List<FullDocument> documents, @RootParam DocumentsRequest request) {

    Map<String, DocumentsRequest> requestMap = new HashMap<>();

    for (FullDocument document : documents) {
      for (DocumentId d : document.getDependencies()) {
        // The first dependency seen for a source creates that source's request, and later ones
        // only append ids. So dependencies A:1, B:2, A:3 yield two requests: A holding 1 and 3,
        // and B holding 2.
        requestMap
            .computeIfAbsent(d.getSourceName(), (k) -> request.reuse(d.getSourceName()).process(false))
            .getIds()
            .add(d.getId());
      }
    }

    // The requests come out in HashMap iteration order, so they follow no set order by source.
    List<DocumentsRequest> requests = new ArrayList<>(requestMap.values());

    // Return a single null request when there are no dependencies.
    if (requests.isEmpty()) {
      requests.add(null);
    }

    return requests;
  }
}
