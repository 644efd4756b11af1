/*
 * Runs after LoadTask and either stores the loaded source document or queues its dependency for a
 * later load.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Inject;
import edu.byu.hbll.falkor.Param;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.neon.Dependency;
import edu.byu.hbll.neon.LoadDocument;
import edu.byu.hbll.neon.NeonConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Follows(LoadTask.class)
public class PersistSourceTask {

	static final Logger logger = LoggerFactory.getLogger(PersistSourceTask.class);

	@Property
	private NeonConfiguration config;

	@Inject
	private String taskId;

	@Call
	public void call(LoadDocument loadDocument, @Param(LoadTask.class) Dependency dependency) {
		// putSourceDocument also removes the dependency queue entry, so a stored document is not
		// loaded again. A failed load is requeued instead.
		if (loadDocument.isLoaded()) {
			logger.info(taskId + " - " + dependency + " loaded; saving to database");
			config.getDb().putSourceDocument(loadDocument);
		} else {
			logger.info(taskId + " - " + dependency + " not loaded; adding to queue to be loaded");
			config.getDb().putDependency(dependency);
		}

	}

}
