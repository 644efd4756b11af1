package edu.byu.hbll.neon;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A lightweight document identifer holder to be used within the Neon load queue.
 * 
 * This document only contains the source name and the source document id. In addition, it can
 * contain the full {@link SourceDocument} data.
 * 
 * 
 */
public class LoadDocument {

	/**
	 * Identity is source name plus id. The document holds data only once it has been attached, and
	 * deleted marks a removed source document.
	 */
	private String sourceName;
	private String id;
	private boolean deleted;
	private ObjectNode document;

	/**
	 * Creates an instance with {@code null} source name and id.
	 */
	public LoadDocument() {
	}

	/**
	 * Creates an instance with the given source name and id.
	 * 
	 * @param sourceName
	 *            the source name of the document
	 * @param id
	 *            of the document
	 */
	public LoadDocument(String sourceName, String id) {
		this.sourceName = sourceName;
		this.id = id;
	}

	/**
	 * Creates an instance with the given values.
	 * 
	 * @param sourceName
	 *            the source name of the document
	 * @param id
	 *            of the document
	 * @param deleted
	 *            if the document is deleted
	 */
	public LoadDocument(String sourceName, String id, boolean deleted) {
		this.sourceName = sourceName;
		this.id = id;
		this.deleted = deleted;
	}

	/**
	 * Creates an instance with the given values.
	 * 
	 * @param sourceName
	 *            the source name of the document
	 * @param id
	 *            of the document
	 * @param document
	 *            data of the source document
	 */
	public LoadDocument(String sourceName, String id, ObjectNode document) {
		this.sourceName = sourceName;
		this.id = id;
		this.document = document;
	}

	/**
	 * Creates an instance with the given source name and {@link SourceDocument}.
	 * 
	 * @param sourceName
	 *            the source name of the document
	 * @param loadDocument
	 *            the {@link SourceDocument}
	 */
	public LoadDocument(String sourceName, SourceDocument loadDocument) {
		this.sourceName = sourceName;
		// Id, deleted flag and document are taken from the given document.
		this.id = loadDocument.getId();
		this.deleted = loadDocument.isDeleted();
		this.document = loadDocument.getDocument();
	}

	/**
	 * Gets the source name of the document.
	 * 
	 * @return the source name of the document
	 */
	public String getSourceName() {
		return sourceName;
	}

	/**
	 * Sets the source name of the document.
	 * 
	 * @param sourceName
	 *            the source name of the document
	 */
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	/**
	 * Gets the id of the document.
	 * 
	 * @return the id of the document
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id of the document.
	 * 
	 * @param id
	 *            of the document
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * If the document is deleted.
	 * 
	 * @return if the document is deleted
	 */
	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Sets if the document is deleted.
	 * 
	 * @param deleted
	 *            if the document is deleted
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Gets the document data.
	 * 
	 * @return the document data
	 */
	public ObjectNode getDocument() {
		return document;
	}

	/**
	 * Sets the document data.
	 * 
	 * @param document
	 *            data
	 */
	public void setDocument(ObjectNode document) {
		this.document = document;
	}

	/**
	 * Transforms this document into a {@link SourceDocument}.
	 * 
	 * @return the {@link SourceDocument} representation of this document
	 */
	public SourceDocument toSourceDocument() {
		// Carries over id, deleted flag and document data. The source name is not set on the
		// result.
		SourceDocument sourceDocument = new SourceDocument();
		sourceDocument.setId(id);
		sourceDocument.setDeleted(deleted);
		sourceDocument.setDocument(document);
		return sourceDocument;
	}

	/**
	 * The dependency is built from source name and id only. Document data and the deleted flag are
	 * not part of it.
	 */
	public Dependency toDependency() {
		return new Dependency(sourceName, id);
	}

	/**
	 * Transforms this document into a string in the format: source.id
	 * 
	 * @return the string representation of this document
	 */
	@Override
	public String toString() {
		// For example, source "catalog" and id "123" give "catalog.123". A null part prints as
		// "null".
		return sourceName + "." + id;
	}

	/**
	 * Checks to see if this loadDocument is already loaded in the queue.
	 * 
	 * @return if the document is deleted or has a document
	 */
	public boolean isLoaded() {
		// A deleted entry counts as loaded even with no data attached. Any other entry counts only
		// once document data is set.
		return deleted || document != null;
	}

}
