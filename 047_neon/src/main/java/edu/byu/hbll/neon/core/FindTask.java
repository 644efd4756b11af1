/*
 * Loads the requested documents of one source from the database; at the end it saves each loaded
 * document against its replacement and appends the replacement to the documents list. The map made
 * by the enrich step supplies the replacements by id.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Enrich;
import edu.byu.hbll.falkor.EnrichResult;
import edu.byu.hbll.falkor.Finish;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the requested documents in the database.
 */
public class FindTask {
  
  @Property
  private NeonRegistry registry;
  
  @Property
  private String sourceName;
  
  @Call
  public List<FullDocument> call(DocumentsRequest request) {
    // These loaded documents are the old state that later steps compare against.
    List<FullDocument> documents = registry.getDb().findDocuments(sourceName, request.getIds());
    return documents;
  }

  @Enrich
  public Map<String, FullDocument> enrich() {
    // Starts empty; an id with no entry keeps its old document.
    return new HashMap<>();
  }

  @Finish
  public void finish(List<FullDocument> documents,
      @EnrichResult Map<String, FullDocument> documentMap,
      @Result List<FullDocument> oldDocuments) {
    for (FullDocument oldDocument : oldDocuments) {
      // With no entry for the id the old document stands in for itself, so it is saved against
      // itself.
      FullDocument newDocument = documentMap.getOrDefault(oldDocument.getId(), oldDocument);
      registry.getDocumentHandler().saveDocument(newDocument, oldDocument);
      documents.add(newDocument);
    }
  }
}
