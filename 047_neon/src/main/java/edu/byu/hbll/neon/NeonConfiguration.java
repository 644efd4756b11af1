package edu.byu.hbll.neon;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.neon.core.MongoDB;
import edu.byu.hbll.neon.core.NeonDB;
import edu.byu.hbll.neon.impl.CdiDirectClient;
import edu.byu.hbll.neon.impl.CdiHarvestClient;
import edu.byu.hbll.neon.impl.EjbDirectClient;
import edu.byu.hbll.neon.impl.EjbHarvestClient;
import edu.byu.hbll.neon.impl.NeonDirectClient;
import edu.byu.hbll.neon.impl.NeonHarvestClient;
import edu.byu.hbll.neon.impl.PassthroughDependencyResolver;
import edu.byu.hbll.neon.impl.PassthroughProcessor;
import edu.byu.hbll.neon.maint.DependencyLoader;
import edu.byu.hbll.neon.maint.HarvestRunner;
import edu.byu.hbll.neon.util.ScheduleParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.Singleton;
import javax.inject.Inject;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration information for the process of maintaining a Neon Mongo database.
 * 
 * 
 */
@Singleton
public class NeonConfiguration {

	static final Logger logger = LoggerFactory.getLogger(NeonConfiguration.class);

	private Map<String, Source> sources = new HashMap<>();
	private Processor processor;
	private DependencyResolver dependencyResolver;
	
	@Inject private HarvestRunner harvestRunner;
	@Inject private DependencyLoader dependencyLoader;

	private NeonDB db = new NeonDB();

	/**
	 * Runs after injection, so both runners are present here. They share this NeonDB holder, whose
	 * MongoDB is set later in set().
	 */
	@PostConstruct
	private void postConstruct() {
		harvestRunner.init(db);
		dependencyLoader.init(db);
	}

	/**
	 * Configure this instance with the given config.
	 * 
	 * @param config
	 *            to configure with
	 * @throws IllegalArgumentException
	 *             if db.name is missing
	 */
	public void set(JsonNode config) throws NamingException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// clear previous config
		sources = new HashMap<>();

		// set sources
		Iterator<String> sourceNames = config.path("source").fieldNames();
		
		// Collects the names of sources whose primary flag is on. They go to the default
		// dependency resolver when none is configured.
		List<String> primarySources = new ArrayList<>();
		while (sourceNames.hasNext()) {
			String sourceName = sourceNames.next();
			JsonNode srcCfg = config.path("source").path(sourceName);
			Source source = new Source();
			source.setName(sourceName);
			// A source is primary unless its config says primary false.
			source.setPrimary(srcCfg.path("primary").asBoolean(true));
			if (source.isPrimary()) {
				primarySources.add(source.getName());
			}
			
			// client classes
			if (srcCfg.has("direct")) {
				JsonNode directCfg = srcCfg.path("direct");

				Class<? extends DirectClient> directClientClass = null;
				// Without a type, NeonDirectClient is used. An unknown class name throws
				// ClassNotFoundException and aborts set().
				if (directCfg.has("type")) {
					directClientClass = (Class<? extends DirectClient>) Class.forName(directCfg.path("type").asText());
				} else {
					directClientClass = NeonDirectClient.class;
				}
				
				DirectClient directClient;
				// instance configured by CDI
				if (directCfg.path("instance").asText("new").equals("cdi")) {
					directClient = new CdiDirectClient(directClientClass);
				}
				// instance looked up in JNDI (EJB)
				else if (directCfg.path("instance").asText("new").equals("ejb")) {
					directClient = new EjbDirectClient(directCfg.path("mappedName").asText());
				}
				// new instance configured by Neon
				else {
					directClient = directClientClass.newInstance();
				}

				// settings
				source.setDirectSchedule(ScheduleParser.parse(directCfg.path("schedule").asText("0 * * * * * *")));
				source.setDirectBatchSize(directCfg.path("batchSize").asInt(10));
				// postConstruct runs for every instance kind, the cdi and ejb wrappers included. A
				// missing params section is passed as Jackson's missing node, not null.
				directClient.postConstruct(directCfg.path("params"));
				
				source.setDirectClient(directClient);
			}
			if (srcCfg.has("harvest")) {
				JsonNode harvestCfg = srcCfg.path("harvest");

				Class<? extends HarvestClient> harvestClientClass = null;
				if (harvestCfg.has("type")) {
					harvestClientClass = (Class<? extends HarvestClient>) Class.forName(harvestCfg.path("type").asText());
				} else {
					harvestClientClass = NeonHarvestClient.class;
				}
				
				HarvestClient harvestClient;
				// instance configured by CDI
				if (harvestCfg.path("instance").asText("new").equals("cdi")) {
					harvestClient = new CdiHarvestClient(harvestClientClass);
				}
				// instance looked up in JNDI (EJB)
				else if (harvestCfg.path("instance").asText("new").equals("ejb")) {
					harvestClient = new EjbHarvestClient(harvestCfg.path("mappedName").asText());
				}
				// new instance configured by Neon
				else {
					harvestClient = harvestClientClass.newInstance();
				}

				// settings
				source.setHarvestSchedule(ScheduleParser.parse(harvestCfg.path("schedule").asText("0 0 0 * * * *")));
				source.setHarvestEnabled(harvestCfg.path("enabled").asBoolean(true));
				harvestClient.postConstruct(harvestCfg.path("params"));
				
				source.setHarvestClient(harvestClient);
			}

			// Each source is registered as soon as it is built. A later failure in set() leaves
			// the earlier sources already added to the loaders.
			addSource(source);
		}

		// config processor
		if (config.has("processor")) {
			// type is required here. A missing type gives an empty class name, and Class.forName
			// then fails.
			processor = (Processor) Class.forName(config.path("processor").path("type").asText()).newInstance();
			processor.postConstruct(config.path("processor").path("params"));
		} else {
			processor = new PassthroughProcessor();
		}

		// config dependency resolver
		if (config.has("dependencyResolver")) {
			dependencyResolver = (DependencyResolver) Class.forName(config.path("dependencyResolver").path("type").asText()).newInstance();
			dependencyResolver.postConstruct(config.path("dependencyResolver").path("params"));
		} else {
			dependencyResolver = new PassthroughDependencyResolver(primarySources);
		}
		
		// config db
		if (!config.path("db").has("name")) {
			throw new IllegalArgumentException("db.name is required");
		}
		if (config.has("db")) {
			String host = config.path("db").path("host").asText("localhost");
			int port = config.path("db").path("port").asInt(27017);
			String database = config.path("db").path("name").asText("neon");
			db.setDb(new MongoDB(host, port, database));
		}
	}

	/**
	 * Registers the source by name and replaces any earlier one of the same name. A direct client
	 * goes to dependencyLoader. A harvest client goes to harvestRunner only while harvest is
	 * enabled.
	 */
	public void addSource(Source source) {
		sources.put(source.getName(), source);
		
		if (source.getDirectClient() != null) {
			dependencyLoader.add(source);
		}
		if (source.getHarvestClient() != null && source.isHarvestEnabled()) {
			harvestRunner.add(source);
		}
	}

	/**
	 * Sets the processor.
	 * 
	 * @param processor
	 *            the processor to set
	 */
	public void setProcessor(Processor processor) {
		this.processor = processor;
	}

	/**
	 * Sets the dependency resolver.
	 * 
	 * @param dependencyResolver
	 *            the dependency resolver to set
	 */
	public void setDependencyResolver(DependencyResolver dependencyResolver) {
		this.dependencyResolver = dependencyResolver;
	}

	/**
	 * Returns null for an unknown source name.
	 */
	public Source getSource(String source) {
		return sources.get(source);
	}

	/**
	 * Gets the processor.
	 * 
	 * @return the processor
	 */
	public Processor getProcessor() {
		return processor;
	}

	/**
	 * Gets the dependency resolver.
	 * 
	 * @return the dependency resolver
	 */
	public DependencyResolver getDependencyResolver() {
		return dependencyResolver;
	}

	public MongoDB getDb() {
		return db.getDb();
	}
}
