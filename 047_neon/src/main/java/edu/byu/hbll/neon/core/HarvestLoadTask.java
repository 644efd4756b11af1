package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.neon.DirectClient;
import edu.byu.hbll.neon.LoadDocument;
import edu.byu.hbll.neon.NeonConfiguration;
import edu.byu.hbll.neon.SourceDocument;

/** Graph task that loads harvested documents following the harvest task. */
@Follows(HarvestTask.class)
public class HarvestLoadTask {

  /** The Neon configuration. */
  @Property private NeonConfiguration config;

  /**
   * Direct load a document from its source if the harvest did not return one.
   *
   * @param loadDocument the load document to fill out
   * @return the load document
   * @throws Exception if a document could not be loaded
   */
  @Call
  public LoadDocument call(LoadDocument loadDocument) throws Exception {
    // Read before the load document may be replaced, so the direct fetch uses the harvested source
    // and id.
    String sourceName = loadDocument.getSourceName();
    String id = loadDocument.getId();

    // Load document if there was no document returned by harvest
    if (loadDocument.getDocument() == null) {

      DirectClient client = config.getSource(sourceName).getDirectClient();
      SourceDocument sourceDocument = client.get(id);

      // The deleted flag is set after construction so the directly loaded state replaces the
      // harvested one.
      loadDocument = new LoadDocument(sourceName, sourceDocument);

      // Take the deleted value from the directly loaded source document
      loadDocument.setDeleted(sourceDocument.isDeleted());
    }

    // When harvest supplied a document, it is returned unchanged, including its deleted flag.
    return loadDocument;
  }
}
