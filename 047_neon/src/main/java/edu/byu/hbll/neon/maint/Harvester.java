/*
 * Harvests one page of a source per run(): it reads the stored harvest cursor from the database,
 * asks the source's harvest client for the next page from it, saves every returned document
 * through the document handler and stores the new cursor. All work runs on the caller's thread,
 * and any exception is thrown to it.
 */
package edu.byu.hbll.neon.maint;

import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.HarvestResult;
import edu.byu.hbll.neon.NeonConfiguration;
import edu.byu.hbll.neon.Source;
import edu.byu.hbll.neon.SourceDocument;
import edu.byu.hbll.neon.core.FullDocument;
import edu.byu.hbll.neon.core.MongoDB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Harvester implements NeonRunnable {
	
	static final Logger logger = LoggerFactory.getLogger(Harvester.class);
	private Source source;
	private NeonConfiguration config;

	public Harvester(Source source, NeonConfiguration config) {
		this.source = source;
		this.config = config;
	}
	
	@Override
	public boolean run() throws Exception {
		MongoDB db = config.getDb();
		if (db == null) {
			return false;
		}

		String sourceName = source.getName();
		ObjectNode cursor = db.getHarvestCursor(sourceName);
		logger.info(cursor.toString());
		HarvestResult harvestResult = source.getHarvestClient().next(cursor);

		for (SourceDocument sourceDocument : harvestResult.getDocuments()) {
			FullDocument fullDocument = new FullDocument(sourceName, sourceDocument);
			config.getDocumentHandler().saveDocument(fullDocument);
		}

		// The cursor is stored after every document is saved, so if a save throws, the next run
		// harvests the batch again.
		db.setHarvestCursor(sourceName, harvestResult.getCursor());

		// True tells the caller that the harvest client has more pages to fetch from the stored
		// cursor.
		return harvestResult.hasMore();
	}

}
