/*
 * Drains a source's database queue in batches: each run() takes up to the direct batch size of
 * ids, and a worker fetches their records from the source's direct client and saves them through
 * the document handler. Dequeuing and hand-off happen on the caller's thread, and the loading
 * usually happens on the executor's single thread.
 */
package edu.byu.hbll.neon.maint;

import edu.byu.hbll.neon.NeonConfiguration;
import edu.byu.hbll.neon.Source;
import edu.byu.hbll.neon.SourceDocument;
import edu.byu.hbll.neon.core.FullDocument;

import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteRecordsIfNotRequested implements NeonRunnable {

	static final Logger logger = LoggerFactory.getLogger(DeleteRecordsIfNotRequested.class);
	private Source source;
	private NeonConfiguration config;
	private ThreadPoolExecutor executor;

	public DeleteRecordsIfNotRequested(Source source, NeonConfiguration config) {
		this.source = source;
		this.config = config;
		executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new SynchronousQueue<Runnable>(),
				config.getThreadFactory(), new ThreadPoolExecutor.CallerRunsPolicy());
		// Lets the only worker thread end after one idle minute; a later execute starts a fresh
		// one from the configured thread factory.
		executor.allowCoreThreadTimeOut(true);
	}

	@Override
	public boolean run() {
		edu.byu.hbll.neon.core.MongoDB db = config.getDb();
		if (db == null) {
			return false;
		}

		List<String> ids = db.nextFromQueue(source.getName(), source.getDirectBatchSize());

		if (!ids.isEmpty()) {
			executor.execute(new LoadRunnable(source, ids));
		}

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
				List<SourceDocument> sourceDocuments = source.getDirectClient().get(ids);
				for (SourceDocument sourceDocument : sourceDocuments) {
					FullDocument fullDocument = new FullDocument(source.getName(), sourceDocument);
					config.getDocumentHandler().saveDocument(fullDocument);
				}
			} catch (Exception e) {
				// Any failure is only logged, so the rest of the batch is not saved and the caller
				// is not told; documents saved before the failure stay saved.
				logger.error(e.toString(), e);
			}
		}
	}

}
