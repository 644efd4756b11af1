/*
 * Read-only snapshot of one document from a named source. It has no setters, and its JSON body is
 * copied both on the way in and on every read, so callers can never alter the stored copy.
 */
package edu.byu.hbll.neon;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Objects;

public class SimpleDocument {

    private String sourceName;

    private String id;

    private boolean deleted;

    /**
     * Starts as an empty body, so isProcessed is false unless the document is marked deleted.
     */
    private ObjectNode document = JsonNodeFactory.instance.objectNode();

    protected SimpleDocument() {

    }

    public SimpleDocument(String sourceName, String id) {
        this(sourceName, id, false);
    }

    public SimpleDocument(String sourceName, String id, boolean deleted) {
        this.sourceName = Objects.requireNonNull(sourceName);
        this.id = Objects.requireNonNull(id);
        this.deleted = deleted;
    }

    public SimpleDocument(String sourceName, String id, ObjectNode document) {
        this.sourceName = Objects.requireNonNull(sourceName);
        this.id = Objects.requireNonNull(id);
        // Copied on the way in, so later edits by the caller do not reach this document.
        this.document = Objects.requireNonNull(document).deepCopy();
    }

    /**
     * returns true if document is deleted or if document contained any attributes, otherwise returns false.
     *
     * @return true if document is deleted or non-empty otherwise false.
     */
    public boolean isProcessed() {
        return document.size() != 0 || deleted;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getId() {
        return id;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public ObjectNode getDocument() {
        // Each call makes a fresh deep copy, so changes to the returned node are never seen by
        // this object.
        return document.deepCopy();
    }
}
