package edu.byu.hbll.borg.record;

/**
 * Marker interface so that borg knows what kind of object to return.
 */
public interface JsonResponse {

}
