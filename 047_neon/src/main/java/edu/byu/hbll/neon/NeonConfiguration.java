package edu.byu.hbll.neon;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.neon.impl.CdiDirectProcessor;
import edu.byu.hbll.neon.impl.CdiHarvestProcessor;
import edu.byu.hbll.neon.impl.EjbDirectProcessor;
import edu.byu.hbll.neon.impl.EjbHarvestProcessor;
import edu.byu.hbll.neon.impl.MongoDatabase;
import edu.byu.hbll.neon.util.ScheduleParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration of a Neon instance: its sources, in the order given, and its database.
 * 
 * 
 */
public class NeonConfiguration {

	static final Logger logger = LoggerFactory.getLogger(NeonConfiguration.class);

	private List<Source> sources = new ArrayList<>();

	private NeonDatabase db;

	/**
	 * Builds the configuration from the given JSON; every processor and the database are created
	 * and given their params here.
	 * 
	 * @param config
	 *            to configure with
	 */
	public NeonConfiguration(JsonNode config) throws NamingException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// set sources
		Iterator<String> sourceNames = config.path("source").fieldNames();

		while (sourceNames.hasNext()) {
			String sourceName = sourceNames.next();
			JsonNode srcCfg = config.path("source").path(sourceName);
			Source source = new Source();
			source.setName(sourceName);
			source.setEnabled(srcCfg.path("enabled").asBoolean(true));
			source.setPrincipal(srcCfg.path("principal").asBoolean(false));
			for (JsonNode follows : srcCfg.path("follows")) {
				source.getFollows().add(follows.asText());
			}
			for (JsonNode listener : srcCfg.path("listeners")) {
				source.getListeners().add((Listener) Class.forName(listener.asText()).newInstance());
			}

			// processor classes
			if (srcCfg.has("direct")) {
				JsonNode directCfg = srcCfg.path("direct");

				Class<? extends DirectProcessor> directClass = (Class<? extends DirectProcessor>) Class.forName(directCfg.path("type").asText());

				DirectProcessor processor;
				// instance configured by CDI
				if (directCfg.path("instance").asText("new").equals("cdi")) {
					processor = new CdiDirectProcessor(directClass);
				}
				// instance looked up in JNDI (EJB)
				else if (directCfg.path("instance").asText("new").equals("ejb")) {
					processor = new EjbDirectProcessor(directCfg.path("mappedName").asText());
				}
				// new instance configured by Neon
				else {
					processor = directClass.newInstance();
				}

				// settings
				source.setDirectEnabled(directCfg.path("enabled").asBoolean(true));
				source.setThreadCount(directCfg.path("threadCount").asInt(1));
				source.setBatchCapacity(directCfg.path("batchCapacity").asInt(10));
				source.setThrottlePause(Duration.parse(directCfg.path("throttlePause").asText("PT0S")));
				source.setQuota(directCfg.path("quota").asInt(Integer.MAX_VALUE));
				if (directCfg.has("on") && directCfg.has("off")) {
					source.setOn(ScheduleParser.parse(directCfg.path("on").asText()));
					source.setOff(ScheduleParser.parse(directCfg.path("off").asText()));
				}
				// postConstruct runs for every instance kind, the cdi and ejb wrappers included. A
				// missing params section is passed as Jackson's missing node, not null.
				processor.postConstruct(directCfg.path("params"));

				source.setProcessor(processor);
			} else {
				source.setDirectEnabled(false);
			}
			// the registry schedules every source's quota reset, direct or not
			source.setQuotaReset(ScheduleParser.parse(srcCfg.path("direct").path("quotaReset").asText("0 0 0 * * * *")));
			if (srcCfg.has("harvest")) {
				JsonNode harvestCfg = srcCfg.path("harvest");

				Class<? extends HarvestProcessor> harvestClass = (Class<? extends HarvestProcessor>) Class.forName(harvestCfg.path("type").asText());

				HarvestProcessor harvestProcessor;
				// instance configured by CDI
				if (harvestCfg.path("instance").asText("new").equals("cdi")) {
					harvestProcessor = new CdiHarvestProcessor(harvestClass);
				}
				// instance looked up in JNDI (EJB)
				else if (harvestCfg.path("instance").asText("new").equals("ejb")) {
					harvestProcessor = new EjbHarvestProcessor(harvestCfg.path("mappedName").asText());
				}
				// new instance configured by Neon
				else {
					harvestProcessor = harvestClass.newInstance();
				}

				// settings
				source.setHarvestSchedule(ScheduleParser.parse(harvestCfg.path("schedule").asText("0 0 0 * * * *")));
				source.setHarvestEnabled(harvestCfg.path("enabled").asBoolean(true));
				harvestProcessor.postConstruct(harvestCfg.path("params"));

				source.setHarvestClient(harvestProcessor);
			}

			// maintenance
			if (srcCfg.path("reprocess").has("age")) {
				source.setReprocessAge(Duration.parse(srcCfg.path("reprocess").path("age").asText()));
				source.setReprocessSchedule(ScheduleParser.parse(srcCfg.path("reprocess").path("schedule").asText("0 0 0 * * * *")));
			}
			if (srcCfg.path("remove").has("age")) {
				source.setRemoveAge(Duration.parse(srcCfg.path("remove").path("age").asText()));
				source.setRemoveSchedule(ScheduleParser.parse(srcCfg.path("remove").path("schedule").asText("0 0 0 * * * *")));
			}

			sources.add(source);
		}

		// config db: MongoDB unless another type is given
		if (config.path("db").has("type")) {
			db = (NeonDatabase) Class.forName(config.path("db").path("type").asText()).newInstance();
		} else {
			db = new MongoDatabase();
		}
		db.postConstruct(config.path("db").path("params"));
	}

	/**
	 * Gets the sources in configuration order.
	 * 
	 * @return the sources
	 */
	public List<Source> getSources() {
		return sources;
	}

	/**
	 * Gets the database.
	 * 
	 * @return the database
	 */
	public NeonDatabase getDb() {
		return db;
	}
}
