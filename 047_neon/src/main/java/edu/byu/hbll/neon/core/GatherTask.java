/*
 * Pairs each document from the dependency step with the dependency documents fetched for it,
 * making one process context per document, then spreads the contexts over batches no larger than
 * the source's batch capacity. Dependency documents from every fetch are indexed by source and id
 * first, so each document's dependency ids can be looked up.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.Result;
import edu.byu.hbll.falkor.RootParam;
import edu.byu.hbll.neon.DocumentId;
import edu.byu.hbll.neon.ProcessContext;
import edu.byu.hbll.neon.Source;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gathers the process contexts, batches them, and returns the batches.
 */
@Follows(SplitTask.class)
public class GatherTask {
  
  static final Logger logger = LoggerFactory.getLogger(GatherTask.class);
  
  @Property
  private NeonRegistry registry;
  
  @Property
  private String sourceName;
  
  @Call
  public List<List<ProcessContext>> call(
      @RootParam DocumentsRequest request,
      @Result(value = DependenciesTask.class) List<FullDocument> documents,
      @Result(value = GetTask.class, expression = "../?") Collection<List<FullDocument>> allDependencies) throws Exception {
    
    Map<DocumentId, FullDocument> dependencyMap = indexDependencies(allDependencies);
    
    // build process contexts
    List<ProcessContext> processContexts = new ArrayList<>();
    for (FullDocument document : documents) {
      String id = document.getId();
      // A dependency id with no fetched document maps to null and stays in the list as a null
      // entry.
      List<FullDocument> dependencies = document.getDependencies().stream()
          .map(d -> dependencyMap.get(d))
          .collect(Collectors.toList());
      processContexts.add(new ProcessContext(id, dependencies));
    }
    
    // batch process contexts
    Source source = registry.getSource(sourceName);
    // For n contexts and capacity c this is n divided by c rounded up: 5 contexts with capacity 2
    // give (4 / 2) + 1 = 3. With no contexts, -1 / c truncates to 0 for c above 1, giving one
    // empty batch; with c of 1 it gives no batches. A capacity of 0 throws ArithmeticException.
    int batchCount = ((processContexts.size() - 1) / source.getBatchCapacity()) + 1;

    List<List<ProcessContext>> batches = new ArrayList<>();
    for (int i = 0; i < batchCount; i++) {
      batches.add(new ArrayList<>());
    }
    
    for (int i = 0; i < processContexts.size(); i++) {
      // Contexts go round-robin: 5 over 3 batches puts contexts 0 and 3 in batch 0, 1 and 4 in
      // batch 1, and 2 in batch 2, so batch sizes differ by at most one.
      batches.get(i % batchCount).add(processContexts.get(i));
    }

    return batches;
  }
  
  private Map<DocumentId, FullDocument> indexDependencies(Collection<List<FullDocument>> dependencies) {
    Map<DocumentId, FullDocument> dependencyMap = new HashMap<>();
    for (List<FullDocument> dependencyList : dependencies) {
      for (FullDocument dependency : dependencyList) {
        // A later document with the same source and id replaces an earlier one.
        dependencyMap.put(new DocumentId(dependency.getSourceName(), dependency.getId()), dependency);
      }
    }
    return dependencyMap;
  }
}
