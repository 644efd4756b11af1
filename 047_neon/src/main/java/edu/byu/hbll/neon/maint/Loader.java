/*
 * Moves ids queued for one source through the direct client: run() takes a batch from the database
 * queue and hands it to LoadRunnable, which fetches the records and saves each as a full document.
 * The one-thread executor built in the constructor does the loading, and preDestroy() shuts it
 * down.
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

/**
 * Loads ids from the direct-load queue into the data source.
 */
public class Loader implements NeonRunnable {

	static final Logger logger = LoggerFactory.getLogger(Loader.class);
	private Source source;
	private NeonConfiguration config;
	private ThreadPoolExecutor executor;

	/**
	 * Creates an instance of a new loader.
	 * 
	 * @param source The source to maintain.
	 * @param config The NEON configuration.
	 */
	public Loader(Source source, NeonConfiguration config) {
		this.source = source;
		this.config = config;
		// Only one batch loads in the background at a time: the SynchronousQueue holds nothing, so
		// while the single thread is busy, CallerRunsPolicy runs the next batch on the caller,
		// which slows run() down.
		executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new SynchronousQueue<Runnable>(),
				config.getThreadFactory(), new ThreadPoolExecutor.CallerRunsPolicy());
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

		// Because the batch may still be loading when this returns, the result only says whether
		// the queue gave a full batch, not whether loading worked.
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
				logger.error(e.toString(), e);
			}
		}
	}

}
