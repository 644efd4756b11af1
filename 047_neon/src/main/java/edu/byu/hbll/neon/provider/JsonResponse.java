package edu.byu.hbll.neon.provider;

/** A JSON response that can be converted to HTTP. */
public interface JsonResponse {}
