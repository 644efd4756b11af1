/*
 * Each run() takes up to the source's direct batch size of ids off its database queue and passes
 * them to a one-thread executor, where LoadRunnable fetches the records from the direct client and
 * saves each through the document handler. run() returns whether the batch was full, and
 * preDestroy() stops the executor.
 */
package edu.byu.hbll.neon.maint;

import edu.byu.hbll.neon.NeonConfiguration;
import edu.byu.hbll.neon.Source;
import edu.byu.hbll.neon.SourceDocument;
import edu.byu.hbll.neon.core.FullDocument;
import edu.byu.hbll.neon.core.MongoDB;

import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoveOldDeleted implements NeonRunnable {

	static final Logger logger = LoggerFactory.getLogger(RemoveOldDeleted.class);
	private Source source;
	private NeonConfiguration config;
	private ThreadPoolExecutor executor;

	public RemoveOldDeleted(Source source, NeonConfiguration config) {
		this.source = source;
		this.config = config;
		executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new SynchronousQueue<Runnable>(),
				config.getThreadFactory(), new ThreadPoolExecutor.CallerRunsPolicy());
		executor.allowCoreThreadTimeOut(true);
	}

	@Override
	public boolean run() {
		MongoDB db = config.getDb();
		if (db == null) {
			return false;
		}

		// The queue is read by source name, so each instance only sees ids queued for its own
		// source.
		List<String> ids = db.nextFromQueue(source.getName(), source.getDirectBatchSize());

		if (!ids.isEmpty()) {
			executor.execute(new LoadRunnable(source, ids));
		}

		// For example, a batch size of 10 with 10 ids returned gives true, so the caller can run
		// again at once.
		return ids.size() == source.getDirectBatchSize();
	}


	@Override
	public void preDestroy() {
		executor.shutdown();
	}
	
	
	private class LoadRunnable implements Runnable {

		private Source source;
		private List<String> ids;

		private LoadRunnable(Source source, List<String> ids) {
			this.source = source;
			this.ids = ids;
		}

		@Override
		public void run() {
			try {
				// Documents are saved in the order the direct client returns them; an id it
				// returns nothing for is simply not saved.
				List<SourceDocument> sourceDocuments = source.getDirectClient().get(ids);
				for (SourceDocument sourceDocument : sourceDocuments) {
					FullDocument fullDocument = new FullDocument(source.getName(), sourceDocument);
					config.getDocumentHandler().saveDocument(fullDocument);
				}
			} catch (Exception e) {
				logger.error(e.toString(), e);
			}
		}
	}

}
