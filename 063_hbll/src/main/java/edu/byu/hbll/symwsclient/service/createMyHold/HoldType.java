package edu.byu.hbll.symwsclient.service.createMyHold;

/**
 * "holdType: Possible values are: COPY, TITLE, CALL, or SYSTEM. The default is
 * SYSTEM. Some hold request types may not be permitted depending on the server
 * configuration."
 * 
 * Explanation of holdType values (according to webservices docs)
 * * COPY: The request is made for a specific item copy that is represented by the itemID parameter.
 * * TITLE: The request can be filled by any item copy from the bib title that is represented by the titleKey parameter.
 * * CALL: The request can be filled by any item copy from the bib title and call number (combination of libraryID and callNumber) that is represented by the titleKey, libraryID, and callNumber parameters.
 * * SYSTEM: The request can be filled by any holdable item copy within the system.
 * 
 */
public enum HoldType {
    /**
     * The constant names are sent as the holdType value, so renaming a constant changes what the
     * server receives.
     */
    COPY,
    TITLE,
    CALL,
    SYSTEM;
}
