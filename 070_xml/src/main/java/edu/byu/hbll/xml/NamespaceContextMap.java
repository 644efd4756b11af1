package edu.byu.hbll.xml;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * A map of namespace prefixes and namespace URIs. Assumes the rules of the XML specification in that
 * mapping from prefixes to namespace URIs are one-to-one but that mappings from namespace URIs to
 * prefixes are one-to-many. The namespace prefix for an XML attribute or element with no prefix
 * (e.g. <xref>) is considered to be "".
 *
 */
public class NamespaceContextMap implements NamespaceContext {

	/**
	 * The two maps are filled only in the constructor and never changed afterwards; prefixMap is
	 * the reverse index of nsMap.
	 */
	private final Map<String, String> nsMap = new HashMap<String, String>();
	private final Map<String, Set<String>> prefixMap = new HashMap<String, Set<String>>();

	/**
	 * Constructs an empty {@link NamespaceContextMap}.
	 */
	public NamespaceContextMap() {

		// With an empty map, only the "xml" and "xmlns" bindings exist.
		this(Collections.<String, String> emptyMap());
	}

	/**
	 * Constructs a {@link NamespaceContextMap} with the given default namespace.
	 *
	 * @param defaultNamespace
	 *                             The default namespace, e.g.
	 *                             http://www.w3.org/1999/xhtml
	 */
	public NamespaceContextMap(String defaultNamespace) {

		// The default namespace is stored under the prefix "".
		this(Collections.singletonMap("", defaultNamespace));
	}

	/**
	 * Constructs a new {@link NamespaceContextMap} based on the given map.
	 *
	 * @param nsMap
	 *                  The map of namespaces to use
	 */
	public NamespaceContextMap(Map<String, String> nsMap) {

		// add the entries from nsMap to this namespace context
		this.nsMap.putAll(nsMap);

		// add XML and XMLNS namespace prefixes
		this.nsMap.put("xml", XMLConstants.XML_NS_URI);
		// These two are put after the caller's entries, so they replace any mapping the caller
		// gave for "xml" or "xmlns".
		this.nsMap.put("xmlns", XMLConstants.XMLNS_ATTRIBUTE_NS_URI);

		// create prefixMap based on the nsMap
		for (String prefix : this.nsMap.keySet()) {
			// Each URI maps to every prefix bound to it. HashMap key order is not insertion order,
			// so which prefix comes first for a URI is not the caller's order.
			String ns = this.nsMap.get(prefix);
			Set<String> prefixes = prefixMap.get(ns);
			if (prefixes == null) {
				prefixes = new LinkedHashSet<String>();
				prefixMap.put(ns, prefixes);
			}
			prefixes.add(prefix);
		}

	}

	@Override
	public String getNamespaceURI(String prefix) {

		if (prefix == null) {
			throw new IllegalArgumentException("prefix cannot be null");
		}

		String ns = nsMap.get(prefix);
		// An unbound prefix yields XMLConstants.NULL_NS_URI rather than null.
		return ns == null ? XMLConstants.NULL_NS_URI : ns;
	}

	@Override
	public String getPrefix(String namespaceUri) {
		Iterator<String> prefixes = getPrefixes(namespaceUri);
		// Returns null when no prefix is bound to the URI.
		return prefixes.hasNext() ? prefixes.next() : null;
	}

	@Override
	public Iterator<String> getPrefixes(String namespaceUri) {

		if (namespaceUri == null) {
			throw new IllegalArgumentException("namespaceURI cannot be null");
		}

		Set<String> prefixes = prefixMap.get(namespaceUri);
		if (prefixes == null) {
			// unbound namespace URI
			return Collections.<String> emptySet().iterator();
		}

		// The iterator is backed by the internal set, not a copy.
		return prefixes.iterator();
	}

}
