package edu.byu.hbll.neon;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The results from a {@link HarvestClient#next(ObjectNode)} operation.
 * 
 * Contains all the {@link ResultDocument}s from the next page in addition to the final cursor state
 * and whether or not another page can be retrieved.
 * 
 */
public class HarvestResult {

	/**
	 * These defaults make an empty result. The list is mutable so addDocument works at once, the
	 * cursor is an empty object, and more is false.
	 */
	private List<ResultDocument> documents = new ArrayList<>();
	private ObjectNode cursor = JsonNodeFactory.instance.objectNode();
	private boolean more;

	/**
	 * Creates a new empty instance with an empty list of document, an empty cursor, and more set to
	 * false.
	 */
	public HarvestResult() {
	}

	/**
	 * Creates a new instance with the given values.
	 * 
	 * @param documents
	 *            to include in the result
	 * @param cursor
	 *            of the last page result
	 * @param more
	 *            if there are more pages to get
	 */
	public HarvestResult(List<ResultDocument> documents, ObjectNode cursor, boolean more) {
		// The given list is kept as is, not copied. addDocument adds to it, so it must be non-null
		// and mutable, and the caller's later changes show here.
		this.documents = documents;
		this.cursor = cursor;
		this.more = more;
	}

	/**
	 * Adds the given document to the result.
	 * 
	 * @param document
	 *            to add
	 */
	public void addDocument(ResultDocument document) {
		documents.add(document);
	}

	public void addDocuments(ResultDocument... documents) {
		this.documents.addAll(Arrays.asList(documents));
	}

	/**
	 * Gets the {@link ResultDocument}s of the result.
	 * 
	 * @return the {@link ResultDocument}s of the result.
	 */
	public List<ResultDocument> getDocuments() {
		// Returns the live list, so changes made by the caller alter this result.
		return documents;
	}

	/**
	 * Sets the {@link ResultDocument}s of the result.
	 * 
	 * @param documents
	 *            of the result
	 */
	public void setDocuments(List<ResultDocument> documents) {
		this.documents = documents;
	}

	/**
	 * Gets the last cursor of the result.
	 * 
	 * @return the last cursor of the result
	 */
	public ObjectNode getCursor() {
		return cursor;
	}

	/**
	 * Sets the last cursor of the result.
	 * 
	 * @param cursor
	 *            the last cursor of the result
	 */
	public void setCursor(ObjectNode cursor) {
		this.cursor = cursor;
	}

	/**
	 * If there are more pages to get.
	 * 
	 * @return if there are more pages to get
	 */
	public boolean hasMore() {
		return more;
	}

	/**
	 * Sets if there are more pages to get.
	 * 
	 * @param more
	 *            if there are more pages to get
	 */
	public void setMore(boolean more) {
		this.more = more;
	}

}
