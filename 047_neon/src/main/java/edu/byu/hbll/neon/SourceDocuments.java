/*
 * Hands a processor its load documents as source documents, either all of them or only those of
 * one source name, in list order, building new source documents on every call.
 */
package edu.byu.hbll.neon;

import java.util.List;
import java.util.stream.Collectors;

public class SourceDocuments {

	private List<LoadDocument> loadDocuments;
	
	public SourceDocuments(List<LoadDocument> loadDocuments) {
		this.loadDocuments = loadDocuments;
	}

	/**
	 * Null when the list is empty.
	 */
	public SourceDocument getFirst() {
		SourceDocument first = loadDocuments.stream()
				.findFirst()
				.map(x -> x.toSourceDocument())
				.orElseGet(() -> null);
		return first;
	}

	public SourceDocument getFirst(String source) {
		SourceDocument first = loadDocuments.stream()
				.filter(x -> x.getSourceName().equals(source))
				.findFirst()
				.map(x -> x.toSourceDocument())
				.orElseGet(() -> null);
		return first;
	}

	public List<SourceDocument> get() {
		List<SourceDocument> all = loadDocuments.stream()
				.map(x -> x.toSourceDocument())
				.collect(Collectors.toList());
		return all;
	}

	/**
	 * Names are matched with equals, so a load document whose source name is null throws here; no
	 * match gives an empty list.
	 */
	public List<SourceDocument> get(String source) {
		List<SourceDocument> all = loadDocuments.stream()
				.filter(x -> x.getSourceName().equals(source))
				.map(x -> x.toSourceDocument())
				.collect(Collectors.toList());
		return all;
	}

}
