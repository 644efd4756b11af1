package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Intercept;
import edu.byu.hbll.falkor.Param;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.RootParam;
import edu.byu.hbll.neon.NeonConfiguration;

/**
 * Adds the requested id to the processing queue.
 */
@Follows(DirectTask.class)
public class QueueTask {
	
	/**
	 * Any one of the three conditions intercepts; a processed document does so whatever the
	 * request flags say.
	 */
	@Property
	private NeonConfiguration config;

	/**
	 * Intercepts when the request waits or processes, or the document is already processed.
	 * 
	 * @param document The document.
	 * @param request The root request.
	 * @return Whether to intercept.
	 */
	@Intercept
	public boolean intercept(FullDocument document, @RootParam DocumentsRequest request) {
		return request.isWait() || request.isProcess() || (document != null && document.isProcessed());
	}

	/**
	 *
	 * @param request The original {@link DocumentRequest}.
	 * @param root The root request, naming the source.
	 */
	@Call
	public void call(@Param(DirectTask.class) DocumentRequest request,
			@RootParam DocumentsRequest root) {
		// The id comes from the request given to DirectTask, the source from the root request.
		config.getDb().addToQueue(root.getSourceName(), request.getId(), false);
	}

}
