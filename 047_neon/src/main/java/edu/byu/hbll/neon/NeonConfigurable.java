/*
 * Two optional lifecycle hooks whose default bodies do nothing; implementers override as needed.
 */
package edu.byu.hbll.neon;

import com.fasterxml.jackson.databind.JsonNode;

public interface NeonConfigurable {

    default void postConstruct(JsonNode config) {
        return;
    }

    default void preDestroy() {
        return;
    }
}
