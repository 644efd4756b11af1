/*
 * Persists a processed result after ProcessTask, first queueing dependencies that still need
 * loading. When a stored result gains a new dependency on a primary source, only its stored
 * dependency list is widened and the result itself is not saved.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Inject;
import edu.byu.hbll.falkor.Intercept;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.falkor.Result;
import edu.byu.hbll.neon.Dependency;
import edu.byu.hbll.neon.NeonConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Follows(ProcessTask.class)
public class PersistResultTask {

    static final Logger logger = LoggerFactory.getLogger(PersistResultTask.class);

    @Property
    private NeonConfiguration config;

    @Property
    private DocumentHandler handler;

    @Inject
    private String taskId;

    @Intercept
    public boolean intercept(FullDocument fullDocument) {
        // True only for results not yet marked processed.
        return !fullDocument.isProcessed();
    }

    @Call
    public void call(FullDocument fullDocument,
            @Result(expression = "../../../*") Collection<Collection<Dependency>> dependenciesWrapper) {

        String id = fullDocument.getId();

        // Ensure that if the newly discovered dependencies of this document are primary, that the field dependencies are
        // updated at the time the dependencies start to be loaded.
        FullDocument existing = config.getDb().getDocument(id);
        // Set when a new primary dependency is found, and it suppresses putResultDocument at the
        // end.
        boolean done = false;
        if (existing != null) {
            // New dependencies are those on this result but not on the stored one. The union is
            // what gets stored if a primary one appears.
            Set<Dependency> newDependencies = new HashSet<>(fullDocument.getDependencies());
            Set<Dependency> allDependencies = new HashSet<>();
            allDependencies.addAll(fullDocument.getDependencies());
            allDependencies.addAll(existing.getDependencies());
            newDependencies.removeAll(existing.getDependencies());
            // HashSet order is unspecified, so which non-primary new dependencies are queued
            // before the loop stops varies. Unmatched ones are queued below in any case.
            for (Dependency newDependency : newDependencies) {
                if (config.getSource(newDependency.getSourceName()).isPrimary()) {
                    config.getDb().updateDependencies(id, allDependencies);
                    done = true;
                    break;
                } else {
                    config.getDb().putDependency(newDependency);
                }
            }
        }

        // Ensure that all discovered dependencies that were not matched to an actual source document are added to the
        // dependency queue to be loaded.
        List<Dependency> newDependencies = new ArrayList<>(fullDocument.getDependencies());
        // The wrapper's first collection holds the dependencies matched to loaded source
        // documents, and whatever remains is queued. putDependency's upsert makes queueing an
        // already-queued one harmless.
        newDependencies.removeAll(dependenciesWrapper.iterator().next());
        if (!newDependencies.isEmpty()) {
            logger.info(taskId + " - New dependencies for " + fullDocument.getId() + "; adding to queue to be loaded");
            for (Dependency dependency : newDependencies) {
                config.getDb().putDependency(dependency);
            }
        }

        // put document in the documents collection
        if (done == false) {
            logger.info(taskId + " - " + fullDocument.getId() + " processed; saving to database");
            config.getDb().putResultDocument(fullDocument);
        }
    }
}
