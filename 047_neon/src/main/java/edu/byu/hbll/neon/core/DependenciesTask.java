/*
 * Builds the documents of a request before they are processed, each carrying the ids it depends
 * on, and decides from the found documents and the request flags whether this step applies. The
 * dependencies of an id are the same id in every source this source follows, plus any the database
 * has registered for that id.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Intercept;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.RootParam;
import edu.byu.hbll.neon.DocumentId;
import edu.byu.hbll.neon.Source;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Expands document ids with dependencies of the source.
 */
@Follows(FindTask.class)
public class DependenciesTask {

  @Property private NeonRegistry registry;

  @Property private String sourceName;

  @Intercept
  public boolean intercept(List<FullDocument> documents, @RootParam DocumentsRequest request) {
    boolean unprocessed = false;
    for (FullDocument document : documents) {
      if (!document.isProcessed()) {
        unprocessed = true;
        break;
      }
    }
    // Only true when processing was not asked for and either every found document is processed or
    // wait is off; with process off, wait on and one unprocessed document the result is false.
    return !request.isProcess() && (!unprocessed || !request.isWait());
  }

  @Call
  public List<FullDocument> call(@RootParam DocumentsRequest request) {
    // One database lookup covers all requested ids and gives a map from id to its registered
    // dependencies.
    Map<String, Set<DocumentId>> registeredDependencies =
        registry.getDb().findDependencies(sourceName, request.getIds());
    Source source = registry.getSource(sourceName);
    List<FullDocument> documents = new ArrayList<>();
    for (String id : request.getIds()) {
      FullDocument document = new FullDocument(sourceName, id);
      documents.add(document);
      // A followed source name "a" and id "x" give the dependency ("a", "x").
      for (String primaryDependency : source.getFollows()) {
        document.getDependencies().add(new DocumentId(primaryDependency, id));
      }
      // Ids with no registered dependencies fall back to an empty set, so they add nothing.
      document.getDependencies().addAll(registeredDependencies.getOrDefault(document.getId(), new HashSet<>()));
    }
    return documents;
  }
}
