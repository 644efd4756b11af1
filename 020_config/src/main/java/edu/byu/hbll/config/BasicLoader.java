package edu.byu.hbll.config;

import java.util.ArrayList;

/**
 * A configuration loader for reading values directly from memory. This loader implements
 * registerable entry objects, that when loaded, will contribute to the configuration. Each entry
 * will have a key and value which represent what will be loaded into the configuration. There is
 * nothing fancy about this loader, it just takes values that are handed to it and tries to store
 * them.
 * 
 * <p>
 * Lists and Maps can be nested to any arbitrary degree; the {@link Config} flattens them into sub
 * paths of the entry key. Any other object is stored as the value of the entry as it is.
 * 
 * <p>
 * BasicLoader uses a {@link Config} object to store the value of the entry. All entries of one
 * loader share a single precedence group (the loader itself), so an entry registered later under
 * the same key replaces the value of an earlier one.
 */
public class BasicLoader implements Loader, Cloneable {

	/**
	 * Entries kept in registration order. load applies them in this order, so a later entry with
	 * the same key wins.
	 */
	ArrayList<Entry> registry = new ArrayList<>();

	@Override
	public BasicLoader clone() {
		try {
			BasicLoader clone = (BasicLoader) super.clone();
			// The list is copied so that registering on the clone leaves this loader unchanged.
			// Entry objects are shared, which is harmless because their fields are final.
			clone.registry = (ArrayList<Entry>) this.registry.clone();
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
		// The prefix is joined to the key with no separator, and Config only collapses repeated
		// slashes. So prefix "app/" with key "port" gives "/app/port", while "app" gives
		// "/appport".
		if (prefix == null) {
			prefix = "/";
		}
		for (Entry entry : registry) {
			// Using this loader as the group means loading twice into one Config updates the same
			// entries instead of stacking new ones. A clone is a different group.
			config.put(prefix + entry.key, entry.value, this, false);
		}
		return config;
	}

	public BasicLoader register(String key, Object entry) {
		registry.add(new Entry(key, entry));
		return this;
	}

	protected static class Entry {

		private final String key;
		private final Object value;

		public Entry(String key, Object value) {
			this.key = key;
			this.value = value;
		}

	}

}
