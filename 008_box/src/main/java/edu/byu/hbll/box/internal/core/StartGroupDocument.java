package edu.byu.hbll.box.internal.core;

import edu.byu.hbll.box.ResultDocument;

/**
 * A start group document.
 *
 * @noreference This is not intended to be referenced by clients.
 */
public class StartGroupDocument extends ResultDocument {

    /**
     * Constructor
     *
     * @param groupId group id for the start group document
     */
    public StartGroupDocument(String groupId) {
        // The type alone marks this as the start of the group named by groupId.
        super(groupId);
    }
}
