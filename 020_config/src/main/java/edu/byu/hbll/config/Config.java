/*
 * Stores configuration values under slash-separated paths, and each path holds an ordered list of
 * entries whose last entry is the one read back. put normalizes the key, flattens nested Maps and
 * Lists into child paths such as "/a/b" and "/a[0]", stores the container itself at the branch
 * path too, and then records the value under a precedence group. A value put again in the same
 * group replaces its entry in place, while a value in a new group is appended and so takes
 * precedence. The typed getters all go through get(String) and return the caller's default
 * whenever the lookup or parsing throws.
 */
package edu.byu.hbll.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This memory map stores a set of paths and associates values and precedence with those paths. This
 * map can even store hierarchical data, so both leaf paths and branch paths can be queried. This
 * map provides several retrieval methods so that a single map can be used to retrieve typed data.
 */
public class Config {

	/**
	 * Maps each normalized path to its entries in ascending precedence; the lists are synchronized
	 * and are also locked explicitly while they are iterated.
	 */
	protected ConcurrentHashMap<String, List<Entry>> map = new ConcurrentHashMap<>();

	public Config() {
	}

	public void put(String key, Object value) {
		put(key, value, (Object) null);
	}

	public void put(String key, Object value, Object precedenceGroup) {
		put(key, value, precedenceGroup, false);
	}

	public void put(String key, Object value, boolean forcePrecedence) {
		put(key, value, (Object) null, forcePrecedence);
	}

	@SuppressWarnings("unchecked")
	protected void put(String key, Object value, Object precedenceGroup, boolean forcePrecedence) {
		key = normalizePath(key);
		// A fresh Object equals nothing else, so a put without a group always appends a new
		// winning entry, and the list for that key grows with every such call.
		if (precedenceGroup == null) {
			precedenceGroup = new Object();
		}
		// Null is stored as an empty string, which the numeric getters cannot parse, so they
		// answer with their default.
		if (value == null) {
			value = "";
		}
		// Children are written first; control then falls through, so the Map or List itself is
		// also stored at the branch key.
		if (value instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) value;
			put(key, map, precedenceGroup, forcePrecedence);
		} else if (value instanceof List) {
			List<Object> list = (List<Object>) value;
			put(key, list, precedenceGroup, forcePrecedence);
		}
		// putIfAbsent keeps two first writers to the same key from replacing each other's lists.
		map.putIfAbsent(key, Collections.synchronizedList(new ArrayList<Entry>()));
		Entry existingEntry = null;
		List<Entry> entries = map.get(key);
		synchronized (entries) {
			for (Entry entry : entries) {
				// A matching group keeps its position, so a later group still outranks it unless
				// forcePrecedence moves this entry to the end; the break right after remove/add
				// stops iteration over the modified list.
				if (entry.group.equals(precedenceGroup)) {
					entry.value = value;
					if (forcePrecedence) {
						entries.remove(entry);
						entries.add(entry);
					}
					existingEntry = entry;
					break;
				}
			}
			if (existingEntry == null) {
				entries.add(new Entry(value, precedenceGroup));
			}
		}
	}

	public void put(String key, List<Object> values) {
		put(key, values, (Object) null);
	}

	public void put(String key, List<Object> values, Object precedenceGroup) {
		put(key, values, precedenceGroup, false);
	}

	public void put(String key, List<Object> values, boolean forcePrecedence) {
		put(key, values, (Object) null, forcePrecedence);
	}

	protected void put(String key, List<Object> values, Object precedenceGroup, boolean forcePrecedence) {
		key = normalizePath(key);
		for (int i = 0; i < values.size(); i++) {
			// For key "/a" with two elements this writes "/a[0]" and "/a[1]".
			String subPath = key + "[" + i + "]";
			Object vElement = values.get(i);
			put(subPath, vElement, precedenceGroup, forcePrecedence);
		}
	}

	public void put(String key, Map<String, Object> values) {
		put(key, values, (Object) null);
	}

	public void put(String key, Map<String, Object> values, Object group) {
		put(key, values, group, false);
	}

	public void put(String key, Map<String, Object> values, boolean forcePrecedence) {
		put(key, values, (Object) null, forcePrecedence);
	}

	public void put(String key, Map<String, Object> values, Object precedenceGroup, boolean forcePrecedence) {
		for (String vKey : values.keySet()) {
			// For key "/a" and child "b", the text "/a/b" becomes "//a/b" in normalizePath and
			// collapses back to "/a/b".
			String subPath = normalizePath(key + "/" + vKey);
			Object vValue = values.get(vKey);
			put(subPath, vValue, precedenceGroup, forcePrecedence);
		}
	}

	/**
	 * Keys are tried in the collection's iteration order, and the first non-null value wins.
	 */
	public Object get(Collection<String> keys) {
		for (String key : keys) {
			Object value = get(key);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	@SuppressWarnings({ "unchecked" })
	public <T> T get(Collection<String> keys, Class<T> type) {
		Object value = get(keys);
		// The cast is unchecked and erased, so a value of the wrong type only fails where the
		// caller uses the result.
		T valueCasted = (T) value;
		return valueCasted;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(Collection<String> keys, T defaultValue) {
		T value = defaultValue;
		try {
			T pulledValue = (T) get(keys);
			value = (pulledValue != null) ? pulledValue : value;
		} catch (Exception e) {
			// Ignore
		}
		return value;
	}

	public Object get(String key) {
		if (key == null || key.isEmpty()) {
			return null;
		}
		key = normalizePath(key);
		List<Entry> entries = map.get(key);
		if (entries == null) {
			return null;
		}
		Object value;
		synchronized (entries) {
			if (entries.isEmpty()) {
				return null;
			}
			// The last entry has the highest precedence.
			value = entries.get(entries.size() - 1).value;
		}
		return value;
	}

	public Boolean get(String key, Boolean defaultValue) {
		Boolean value = defaultValue;
		try {
			Object obj = get(key);
			if (obj instanceof Boolean) {
				value = (Boolean) obj;
			} else {
				// A missing key throws on toString and so yields the default, but any present text
				// other than "true" in any case, such as "yes", yields false rather than the
				// default.
				boolean parsedValue = Boolean.parseBoolean(obj.toString());
				value = parsedValue;
			}
		} catch (Exception e) {
			// Ignore
		}
		return value;
	}

	@SuppressWarnings({ "unchecked" })
	public <T> T get(String key, Class<T> type) {
		Object value = get(key);
		T valueCasted = (T) value;
		return valueCasted;
	}

	public Double get(String key, Double defaultValue) {
		Double value = defaultValue;
		try {
			// The String overload returns "" for a missing key, which parseDouble rejects, so the
			// default comes back; unparsable text such as "abc" does the same.
			String text = get(key, "");
			double parsedValue = Double.parseDouble(text);
			value = parsedValue;
		} catch (Exception e) {
			// Ignore
		}
		return value;
	}

	public Float get(String key, Float defaultValue) {
		Float value = defaultValue;
		try {
			String text = get(key, "");
			float parsedValue = Float.parseFloat(text);
			value = parsedValue;
		} catch (Exception e) {
			// Ignore
		}
		return value;
	}

	public Integer get(String key, Integer defaultValue) {
		Integer value = defaultValue;
		try {
			String text = get(key, "");
			// Text such as "1.5" is rejected by parseInt, so the default is returned.
			int parsedValue = Integer.parseInt(text);
			value = parsedValue;
		} catch (Exception e) {
			// Ignore
		}
		return value;
	}

	public Long get(String key, Long defaultValue) {
		Long value = defaultValue;
		try {
			String text = get(key, "");
			long parsedValue = Long.parseLong(text);
			value = parsedValue;
		} catch (Exception e) {
			// Ignore
		}
		return value;
	}

	public String get(String key, String defaultValue) {
		String value = defaultValue;
		try {
			// A missing key makes get return null, and the NullPointerException from toString is
			// caught, so the default stands.
			value = get(key).toString();
		} catch (Exception e) {
			// Ignore
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defaultValue) {
		T value = defaultValue;
		try {
			T pulledValue = (T) get(key);
			value = (pulledValue != null) ? pulledValue : value;
		} catch (Exception e) {
			// Ignore
		}
		return value;
	}

	public Boolean getBoolean(String key) {
		// A null default makes these shortcuts return null when the key is absent or cannot be
		// parsed.
		Boolean value = get(key, (Boolean) null);
		return value;
	}

	public Double getDouble(String key) {
		Double value = get(key, (Double) null);
		return value;
	}

	public Float getFloat(String key) {
		Float value = get(key, (Float) null);
		return value;
	}

	public Integer getInteger(String key) {
		Integer value = get(key, (Integer) null);
		return value;
	}

	public Long getLong(String key) {
		Long value = get(key, (Long) null);
		return value;
	}

	public String getString(String key) {
		String value = get(key, (String) null);
		return value;
	}

	public static String normalizePath(String path) {
		// Prefixing a slash and collapsing runs of slashes maps both "a//b" and "/a/b" to "/a/b";
		// a trailing slash is kept, so "a/" becomes "/a/", a different key.
		path = "/" + path;
		path = path.replaceAll("//+", "/");
		return path;
	}

	/**
	 * Groups are compared with equals, and value is left mutable so that a put in the same group
	 * can update the entry in place.
	 */
	protected static class Entry {
		Object value;
		Object group;

		protected Entry(Object value, Object group) {
			this.value = value;
			this.group = group;
		}
	}

}
