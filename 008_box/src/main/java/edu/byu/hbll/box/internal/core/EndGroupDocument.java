package edu.byu.hbll.box.internal.core;

import edu.byu.hbll.box.ResultDocument;

/**
 * An end group document.
 *
 * @noreference This is not intended to be referenced by clients.
 */
public class EndGroupDocument extends ResultDocument {

    /**
     * Constructor
     *
     * @param groupId group id for the end group document
     */
    public EndGroupDocument(String groupId) {
        // The type alone marks this as the end of the group named by groupId.
        super(groupId);
    }
}
