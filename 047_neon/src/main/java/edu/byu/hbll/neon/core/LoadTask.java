/*
 * Produces the loadable content for one dependency. It reads it from the database first and
 * fetches it from the source's direct client only when that copy is not loaded and the request
 * waits.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.RootParam;
import edu.byu.hbll.falkor.Splits;
import edu.byu.hbll.neon.Dependency;
import edu.byu.hbll.neon.DirectClient;
import edu.byu.hbll.neon.LoadDocument;
import edu.byu.hbll.neon.NeonConfiguration;
import edu.byu.hbll.neon.SourceDocument;

@Follows({DirectProcessTask.class, HarvestTask.class})
@Splits
public class LoadTask {

  @Property
  private NeonConfiguration config;

  @Call(HarvestTask.class)
  public LoadDocument callHarvest(Dependency dependency) throws Exception {
    // A fresh request's wait flag defaults to false, so harvest calls never fetch from the source
    // and only return what the database holds.
    return call(dependency, new DocumentsRequest());
  }

  @Call
  public LoadDocument call(Dependency dependency,
      @RootParam DocumentsRequest request) throws Exception {

    LoadDocument loadDocument =
        config.getDb().getLoadDocument(dependency);

    // When the copy is already loaded or the caller does not wait, the database result is returned
    // as it is, loaded or not.
    if (!loadDocument.isLoaded() && request.isWait()) {

      String sourceName = dependency.getSourceName();
      String id = dependency.getId();

      DirectClient client = config.getSource(sourceName).getDirectClient();
      SourceDocument document = client.get(id);
      // A deleted source document is built with true in place of content. The id in both branches
      // comes from the fetched document, not the dependency.
      if (document.isDeleted()) {
        loadDocument =
            new LoadDocument(sourceName, document.getId(), true);
      } else {
        loadDocument = new LoadDocument(sourceName, document.getId(),
            document.getDocument());
      }

    }

    return loadDocument;

  }

}
