package edu.byu.hbll.neon;

import java.util.List;

/**
 * Listens for source updates. publishes documents, updated or deleted
 *
 */
public interface Listener {

    /**
     * run listener.
     *
     * @param documents
     *            list of documents that were either updated or deleted
     */
    void run(List<SimpleDocument> documents);
}
