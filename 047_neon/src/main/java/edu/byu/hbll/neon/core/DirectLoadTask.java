package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.Splits;
import edu.byu.hbll.neon.Dependency;
import edu.byu.hbll.neon.DirectClient;
import edu.byu.hbll.neon.LoadDocument;
import edu.byu.hbll.neon.NeonConfiguration;
import edu.byu.hbll.neon.SourceDocument;

/** Graph task that directly loads a document following the direct process task. */
@Follows(DirectProcessTask.class)
@Splits
public class DirectLoadTask {

  /** The Neon configuration. */
  @Property private NeonConfiguration config;

  /**
   * Direct load a document from a source.
   *
   * @param dependency the dependency to load
   * @return the load document
   * @throws Exception if a document could not be loaded
   */
  @Call
  public LoadDocument call(final Dependency dependency) throws Exception {
    String sourceName = dependency.getSourceName();
    String id = dependency.getId();

    DirectClient client = config.getSource(sourceName).getDirectClient();
    // Any exception from the client propagates and fails this task for the dependency.
    SourceDocument document = client.get(id);

    // Both branches assign, so the method never returns null.
    LoadDocument loadDocument = null;

    // A deleted document is passed on with only a deleted flag and no body. The id comes from the
    // fetched document rather than the dependency.
    if (document.isDeleted()) {
      loadDocument = new LoadDocument(sourceName, document.getId(), true);
    } else {
      loadDocument = new LoadDocument(sourceName, document.getId(), document.getDocument());
    }

    return loadDocument;
  }
}
