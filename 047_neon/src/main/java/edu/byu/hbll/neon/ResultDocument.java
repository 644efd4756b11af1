/*
 * Mutable result a processor returns for one id: a JSON body, a deleted flag, child results,
 * dependency ids and tags. Fluent methods return this for chaining, while the plain setters return
 * nothing. Every assignment of the id, the body or a whole collection rejects null. Dependencies
 * and tags live in insertion-ordered sets, so order is kept and repeats collapse. clone builds an
 * independent copy down through all children.
 */
package edu.byu.hbll.neon;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ResultDocument implements Cloneable {

    private String id;

    private boolean deleted;

    private ObjectNode document = JsonNodeFactory.instance.objectNode();

    private List<ResultDocument> childDocuments = new ArrayList<>();

    /**
     * Insertion-ordered set, so repeated dependencies are dropped according to DocumentId's equals
     * while first-seen order is kept.
     */
    private Set<DocumentId> dependencies = new LinkedHashSet<>();

    /**
     * Tags keep first-insertion order, and a tag added twice is stored once.
     */
    private Set<String> tags = new LinkedHashSet<>();

    /**
     * Leaves the id null and is reachable only from subclasses or this package.
     */
    protected ResultDocument() {

    }

    public ResultDocument(String id) {
        this.id = Objects.requireNonNull(id);
    }

    public ResultDocument(String id, boolean deleted) {
        this.id = Objects.requireNonNull(id);
        this.deleted = deleted;
    }

    /**
     * Stores the caller's node itself rather than a copy, so later edits to that node show up in
     * this result.
     */
    public ResultDocument(String id, ObjectNode document) {
        this.id = Objects.requireNonNull(id);
        this.document = Objects.requireNonNull(document);
    }

    public ResultDocument id(String id) {
        this.id = Objects.requireNonNull(id);
        return this;
    }

    public ResultDocument deleted() {
        deleted = true;
        return this;
    }

    public ResultDocument deleted(boolean deleted) {
        this.deleted = deleted;
        return this;
    }

    public ResultDocument document(ObjectNode document) {
        this.document = Objects.requireNonNull(document);
        return this;
    }

    public ResultDocument addDependency(String sourceName, String id) {
        dependencies.add(new DocumentId(sourceName, id));
        return this;
    }

    /**
     * Arrays.asList wraps the varargs array, so a call with no arguments adds nothing.
     */
    public ResultDocument addDependencies(DocumentId... dependencies) {
        this.dependencies.addAll(Arrays.asList(dependencies));
        return this;
    }

    public ResultDocument addDependencies(Collection<? extends DocumentId> dependencies) {
        this.dependencies.addAll(dependencies);
        return this;
    }

    public ResultDocument addTags(String... tags) {
        this.tags.addAll(Arrays.asList(tags));
        return this;
    }

    public ResultDocument addTags(Collection<String> tags) {
        this.tags.addAll(tags);
        return this;
    }

    public ResultDocument addChildDocuments(ResultDocument... childDocuments) {
        this.childDocuments.addAll(Arrays.asList(childDocuments));
        return this;
    }

    public ResultDocument addChildDocuments(Collection<? extends ResultDocument> childDocuments) {
        this.childDocuments.addAll(childDocuments);
        return this;
    }

    /**
     * returns true if document is deleted or if document contained any attributes, otherwise returns false.
     *
     * @return true if document is deleted or non-empty otherwise false.
     */
    public boolean isProcessed() {
        // An empty body with deleted false counts as unprocessed; for example, new
        // ResultDocument("x") returns false until a field is put into its body or it is marked
        // deleted.
        return document.size() != 0 || deleted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = Objects.requireNonNull(id);
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public ObjectNode getDocument() {
        return document;
    }

    public void setDocument(ObjectNode document) {
        this.document = Objects.requireNonNull(document);
    }

    /**
     * Returns the live list, so changes made by the caller alter this result.
     */
    public List<ResultDocument> getChildDocuments() {
        return childDocuments;
    }

    public void setChildDocuments(List<ResultDocument> childDocuments) {
        this.childDocuments = Objects.requireNonNull(childDocuments);
    }

    /**
     * Returns the live set rather than a copy.
     */
    public Set<DocumentId> getDependencies() {
        return dependencies;
    }

    public void setDependencies(Set<DocumentId> dependencies) {
        this.dependencies = Objects.requireNonNull(dependencies);
    }

    /**
     * Returns the live set rather than a copy.
     */
    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = Objects.requireNonNull(tags);
    }

    @Override
    public ResultDocument clone() {
        try {
            // super.clone copies id and deleted directly, and the steps below then replace every
            // container so that none is shared with the original.
            ResultDocument clone = (ResultDocument) super.clone();
            // deepCopy detaches the JSON body, so edits to the clone's document leave this one
            // unchanged.
            clone.document = document.deepCopy();
            clone.childDocuments = new ArrayList<>();
            for (ResultDocument childDocument : childDocuments) {
                // Children are cloned recursively, so the whole tree is copied rather than shared.
                clone.childDocuments.add(childDocument.clone());
            }
            // The sets themselves are new, but their DocumentId and String elements are shared
            // with the original.
            clone.dependencies = new LinkedHashSet<>(dependencies);
            clone.tags = new LinkedHashSet<>(tags);
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot happen because this class implements Cloneable, so super.clone does not throw
            // here.
            throw new InternalError();
        }
    }
}
