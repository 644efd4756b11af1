/*
 * Finds which documents changed against the old ones loaded by FindTask and passes those, as
 * simple documents, to every listener of the source.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.Result;
import edu.byu.hbll.neon.Listener;
import edu.byu.hbll.neon.SimpleDocument;
import edu.byu.hbll.neon.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Updates Neon's listeners with the given documents. 
 */
@Follows(ProcessTask.class)
public class ListenerTask {
  
  static final Logger logger = LoggerFactory.getLogger(ListenerTask.class);
  
  @Property
  private NeonRegistry registry;
  
  @Property
  private String sourceName;

  @Call
  public void call(List<FullDocument> documents, @Result(FindTask.class) List<FullDocument> oldDocuments) throws Exception {
    Map<String, FullDocument> oldDocumentMap = new HashMap<>();
    for (FullDocument oldDocument : oldDocuments) {
      // Old documents are indexed by id; a later one with the same id replaces an earlier one.
      oldDocumentMap.put(oldDocument.getId(), oldDocument);
    }
    List<SimpleDocument> modifiedDocuments = new ArrayList<>();
    for (FullDocument document : documents) {
      // A document with no old version is compared with a blank one of the same source and id.
      FullDocument oldDocument = oldDocumentMap.getOrDefault(document.getId(), new FullDocument(document.getSourceName(), document.getId()));
      if (document.isDifferent(oldDocument)) {
        modifiedDocuments.add(document.toSimpleDocument());
      }
    }
    Source source = registry.getSource(sourceName);
    for (Listener listener : source.getListeners()) {
      // Each listener receives the same list, and runs even when nothing changed and the list is
      // empty.
      listener.run(modifiedDocuments);
    }
  }
}
