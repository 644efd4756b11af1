package edu.byu.hbll.healthcheck.utils;

import edu.byu.hbll.healthcheck.model.Status;

/**
 * Singleton Manager for synchronizing Status updates.
 */
public class StatusManager {

    // Current status; replaced as a whole through setStatus
    private static Status status;

    // Eager init
    public static final StatusManager SINGLETON = new StatusManager();

    /**
     * Sets the static field once, when SINGLETON is created at class load.
     */
    private StatusManager(){
        status = new Status();        
        status.init();
    }

    /** Returns the internal reference to the Status object. 
     *  This reference may be replaced at any time by setStatus.
     * @return the Status Object
     */
    public synchronized Status getStatus(){
        // This is the live object. Use getClone for a copy that later changes cannot affect.
        return StatusManager.status;
    }
    
    /**
     * Updates the status reference with a new object.
     */
    public synchronized void setStatus(Status newStatus) {
        StatusManager.status = newStatus;
    }

    /**
     * Returns a clone of the Status object for usage.
     * @return a clone of the Status object
     */
    public synchronized Status getClone(){
        // Cloning under the lock keeps setStatus from swapping the object partway through.
        return StatusManager.status.clone();
    }
}
