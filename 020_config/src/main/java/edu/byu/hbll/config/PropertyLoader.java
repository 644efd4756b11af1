/*
 * Reads key/value pairs from in-memory Properties objects or property files and writes them into a
 * Config under an optional path prefix. Sources are kept in one list in registration order and
 * read again on every load, and files are opened only at that moment. Each key is written with the
 * loader itself as precedence group, so the same key in a later source replaces the earlier value
 * in place. An optional key filter limits which property names are copied.
 */
package edu.byu.hbll.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This configuration loader allows for the ingestion of property values. It provides
 * {@link PropertyLoader#registerProperties(Collection)},
 * {@link PropertyLoader#registerProperties(Properties...)},
 * {@link PropertyLoader#registerFiles(Collection)}, and
 * {@link PropertyLoader#registerFiles(Path...)} for loading properties from property files or from
 * existing {@link Properties} lists.
 */
public class PropertyLoader implements Loader, Cloneable {

	final static Logger logger = LoggerFactory.getLogger(PropertyLoader.class);

	/**
	 * Holds only Properties and Path objects; load throws an InternalError on anything else.
	 */
	protected ArrayList<Object> registry = new ArrayList<>();

	/**
	 * An empty set lets every key pass; each filter call adds to it.
	 */
	protected Set<String> keyFilter = new HashSet<>();

	@Override
	public PropertyLoader clone() {
		try {
			PropertyLoader clone = (PropertyLoader) super.clone();
			// The list copy is shallow: the clone can register sources on its own but shares the
			// same Properties objects.
			clone.registry = (ArrayList<Object>) this.registry.clone();
			clone.keyFilter = new HashSet<>(this.keyFilter);
			return clone;
		} catch (CloneNotSupportedException e) {
			throw (new InternalError(e));
		}
	}

	@Override
	public Config load() {
		return load((Config) null);
	}

	@Override
	public Config load(String prefix) {
		return load(null, prefix);
	}

	@Override
	public Config load(Config config) {
		return load(config, null);
	}

	@Override
	public Config load(Config config, String prefix) {
		if (config == null) {
			config = new Config();
		}
		if (prefix == null) {
			// The prefix is joined to the key with no separator, so prefix "/app/" with key
			// "db.url" gives "/app/db.url", while "/app" gives "/appdb.url".
			prefix = "/";
		}
		for (Object registryEntry : registry) {
			Properties properties = null;
			if (registryEntry instanceof Properties) {
				properties = (Properties) registryEntry;
			} else if (registryEntry instanceof Path) {
				Path propertyFile = (Path) registryEntry;
				try (InputStream inputStream = Files.newInputStream(propertyFile)) {
					properties = new Properties();
					properties.load(inputStream);
				} catch (IOException e) {
					// An unreadable file is logged and skipped; properties stays null, so nothing
					// from it is written.
					logger.error("Thrown while loading configuration from " + propertyFile + ": " + e.toString() + ": "
							+ e.getMessage());
				}
			} else {
				throw (new InternalError(
						"A registry entry exists that is not a Properties or Path instance"));
			}
			if (properties != null) {
				for (String key : properties.stringPropertyNames()) {
					if (!keyFilter.isEmpty() && !keyFilter.contains(key)) {
						continue;
					}
					// Values are stored as strings, so typed reads go through Config's parsing
					// getters.
					config.put(prefix + key, properties.getProperty(key), this, false);
				}
			}
		}
		return config;
	}

	public PropertyLoader registerProperties(Properties... propertiesArray) {
		return registerProperties(Arrays.asList(propertiesArray));
	}

	public PropertyLoader registerProperties(Collection<Properties> propertiesCollection) {
		registry.addAll(propertiesCollection);
		return this;
	}

	public PropertyLoader registerFiles(Path... propertyFiles) {
		return registerFiles(Arrays.asList(propertyFiles));
	}

	public PropertyLoader registerFiles(Collection<Path> propertyFiles) {
		registry.addAll(propertyFiles);
		return this;
	}

	public PropertyLoader filter(String... propertyKeys) {
		return filter(Arrays.asList(propertyKeys));
	}

	public PropertyLoader filter(Collection<String> propertyKeys) {
		keyFilter.addAll(propertyKeys);
		return this;
	}

}
