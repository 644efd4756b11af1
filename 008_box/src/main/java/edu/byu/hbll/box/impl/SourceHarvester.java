/*
 * Harvests documents from one or more other Box sources into this source by querying each named
 * source from a cursor kept per source in a JSON object. harvest walks the sources in order. For
 * each document it rewrites the id, optionally reading it from a dotted path in the document and
 * then applying a regex replacement. It passes each source's batch through the overridable
 * transform hook and moves that source's cursor past the last document returned. Box and source
 * names must be set before init runs, either through the two-argument constructor or through
 * setters followed by postConstruct.
 */
package edu.byu.hbll.box.impl;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.Box;
import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.box.BoxQuery;
import edu.byu.hbll.box.Facet;
import edu.byu.hbll.box.HarvestContext;
import edu.byu.hbll.box.HarvestResult;
import edu.byu.hbll.box.Harvester;
import edu.byu.hbll.box.InitConfig;
import edu.byu.hbll.box.internal.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SourceHarvester implements Harvester {

    static final Logger logger = LoggerFactory.getLogger(SourceHarvester.class);

    private Collection<String> sourceNames = new ArrayList<>();
    private boolean includeDeleted = true;
    private Collection<String> fields = new HashSet<>();
    private Collection<Facet> facets = new HashSet<>();
    /**
     * Maximum number of documents requested from each source per harvest call, so one call can
     * return up to limit times the number of sources.
     */
    private int limit = 10;
    private String idRegex = "";
    private String idReplacement = "";
    private String idPath;
    private Box box;

    /**
     * Used when the harvester is built from configuration, where the setters and postConstruct do
     * the work of the public constructor.
     */
    protected SourceHarvester() {}

    public SourceHarvester(Box box, Collection<String> sourceNames) {
        this.box = box;
        this.sourceNames.addAll(sourceNames);
        init();
    }

    @Override
    public void postConstruct(InitConfig config) {
        Harvester.super.postConstruct(config);
        init();
    }

    /**
     * Registers an update callback with the box for each source name, so a change in a source
     * triggers a harvest. If box is unset, this fails only when sourceNames is non-empty.
     */
    private void init() {
        sourceNames.forEach(
                s -> box.registerForUpdateNotifications(
                        s, () -> box.triggerHarvest(sourceName)));
    }

    @Override
    public HarvestResult harvest(HarvestContext context) {
        // The cursor object holds one entry per source name, such as {"a":"42"}, and a source with
        // no entry starts from 0.
        ObjectNode token = context.getCursor();

        HarvestResult result = new HarvestResult();
        result.setCursor(token);

        for (String sourceName : sourceNames) {
            long cursor = token.path(sourceName).asLong(0);

            BoxQuery query =
                    new BoxQuery()
                            .setCursor(cursor)
                            .setLimit(limit)
                            .setIncludeDeleted(includeDeleted)
                            .addFields(fields)
                            .addFacets(facets);
            List<BoxDocument> documents = box.find(sourceName, query);

            List<BoxDocument> resultDocuments = new ArrayList<>();

            for (BoxDocument document : documents) {
                String id = document.getId();

                // A null or blank idPath keeps the source document's own id.
                if (idPath != null && !idPath.trim().isEmpty()) {
                    JsonNode idNode = JsonUtils.dotPath(document.getDocument(), idPath);
                    // asText(null) yields null when the node has no value, and such documents are
                    // skipped with a warning rather than failing the whole batch.
                    id = idNode.asText(null);

                    if (id == null) {
                        logger.warn(
                                "no id found at "
                                        + idPath
                                        + " for "
                                        + document.getId()
                                        + ", ignoring");
                        continue;
                    }
                }

                // Applied to every id, including ids read from idPath.
                id = id.replaceAll(idRegex, idReplacement);

                BoxDocument resultDocument = new BoxDocument(id);
                // Unless processed is set, only the id is passed on, without the document body or
                // status.
                if (processed) {
                    resultDocument.setDocument(document.getDocument());
                    resultDocument.setStatus(document.getStatus());
                }
                resultDocuments.add(resultDocument);
            }

            // Subclasses may override transform to change or filter each source's batch before it
            // is added to the result.
            resultDocuments = transform(sourceName, resultDocuments);

            result.addDocuments(resultDocuments);

            // more is set whenever a source returned anything, so harvesting repeats until every
            // source comes back empty. For example, if the last document's cursor is 41, "42" is
            // stored for that source. put changes the same token object already set on the result.
            if (!documents.isEmpty()) {
                result.setMore(true);
                // next harvest starts just after the last document seen from this source
                result.setCursor(
                        token.put(
                                sourceName,
                                (documents.get(documents.size() - 1).getCursor().get() + 1) + ""));
            }
        }

        return result;
    }

    /**
     * The default hook returns the list unchanged.
     */
    public List<BoxDocument> transform(String sourceName, List<BoxDocument> resultDocuments) {
        return resultDocuments;
    }

    private String sourceName;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @JsonProperty("sources")
    public Collection<String> getSourceNames() {
        return sourceNames;
    }

    /**
     * Rejects a null or empty collection and keeps the given collection itself.
     */
    public void setSourceNames(Collection<String> sourceNames) {
        if (sourceNames == null || sourceNames.isEmpty()) {
            throw new IllegalArgumentException("sourceNames must not be null or empty");
        }

        this.sourceNames = sourceNames;
    }

    public Collection<String> getFields() {
        return fields;
    }

    public void setFields(Collection<String> fields) {
        this.fields = Objects.requireNonNull(fields);
    }

    public boolean isIncludeDeleted() {
        return includeDeleted;
    }

    public void setIncludeDeleted(boolean includeDeleted) {
        this.includeDeleted = includeDeleted;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Facets are exposed as strings here and parsed back with Facet.parse when set.
     */
    public Collection<String> getFacets() {
        return facets.stream().map(Facet::toString).collect(Collectors.toList());
    }

    public void setFacets(Collection<String> facets) {
        this.facets = Facet.parse(facets);
    }

    public String getIdRegex() {
        return idRegex;
    }

    public void setIdRegex(String idRegex) {
        this.idRegex = idRegex;
    }

    public String getIdReplacement() {
        return idReplacement;
    }

    public void setIdReplacement(String idReplacement) {
        this.idReplacement = idReplacement;
    }

    public String getIdPath() {
        return idPath;
    }

    public void setIdPath(String idPath) {
        this.idPath = idPath;
    }

    public Box getBox() {
        return box;
    }

    public void setBox(Box box) {
        this.box = box;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    private boolean processed;
}
