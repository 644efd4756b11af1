/*
 * Runs after DirectTask and puts the requested id on the process queue through putProcessDocument.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Intercept;
import edu.byu.hbll.falkor.Param;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.RootParam;
import edu.byu.hbll.neon.NeonConfiguration;

/**
 * Adds the requested document to the process queue.
 */
@Follows(DirectTask.class)
public class ProcessQueueTask {

    @Property
    private NeonConfiguration config;

    @Intercept
    public boolean intercept(FullDocument document, @RootParam DocumentsRequest request) {
        // True when the request asks to wait or to process, or when a document was found; false
        // only for a null document with neither flag set.
        return request.isWait() || request.isProcess() || document != null;
    }

    @Call
    public void call(@Param(DirectTask.class) DocumentRequest request) {
        config.getDb().putProcessDocument(request.getId());
    }
}
