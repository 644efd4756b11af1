/*
 * Carries one requested id plus the dependency documents gathered for it, converted to simple
 * documents when the context is built. Lookups return either the first match or a filtered list,
 * and neither list getter hands out the internal list itself.
 */
package edu.byu.hbll.neon;

import edu.byu.hbll.neon.core.FullDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ProcessContext {

    private String id;

    private List<SimpleDocument> dependencies = new ArrayList<>();

    public ProcessContext(String id) {
        this.id = id;
    }

    public ProcessContext(String id, List<FullDocument> dependencies) {
        this.id = id;
        // Each full document is converted once here, and a null dependency list throws
        // NullPointerException.
        this.dependencies.addAll(dependencies.stream().map(d -> d.toSimpleDocument()).collect(Collectors.toList()));
    }

    public String getId() {
        return id;
    }

    public SimpleDocument getFirstDependency() {
        // Returns null, not an empty Optional, when there are no dependencies.
        SimpleDocument dependency = dependencies.stream().findFirst().orElseGet(() -> null);
        return dependency;
    }

    public SimpleDocument getFirstDependency(String sourceName) {
        SimpleDocument dependency = dependencies.stream()
            .filter(d -> d.getSourceName().equals(sourceName))
            .findFirst()
            .orElseGet(() -> null);
        return dependency;
    }

    public List<SimpleDocument> getDependencies() {
        List<SimpleDocument> dependencies = new ArrayList<>(this.dependencies);
        return dependencies;
    }

    /**
     * The source name must match exactly and case-sensitively, and a name with no match yields an
     * empty list.
     */
    public List<SimpleDocument> getDependencies(String sourceName) {
        List<SimpleDocument> dependencies = this.dependencies.stream()
            .filter(d -> d.getSourceName().equals(sourceName))
            .collect(Collectors.toList());
        return dependencies;
    }
}
