/*
 * Fetches the documents of one request through the registry's document handler.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.Splits;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieves documents from Neon or an external source.
 */
@Follows(SplitTask.class)
@Splits
public class GetTask {
  
  static final Logger logger = LoggerFactory.getLogger(GetTask.class);

  @Property
  private NeonRegistry registry;

  @Call
  public List<FullDocument> call(DocumentsRequest request) throws Exception {
    // A null request yields an empty list instead of reaching the handler.
    if (request == null) {
      return new ArrayList<>();
    }
    List<FullDocument> documents = registry.getDocumentHandler().getDocuments(request);
    return documents;
  }
  
}
