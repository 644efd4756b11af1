package edu.byu.hbll.neon.impl;

import edu.byu.hbll.neon.IdConverter;

/**
 * The passthrough converter simply passes through the id without modifying it.
 */
public class PassthroughIdConverter implements IdConverter {

  @Override
  public String convert(String id) {
    // The stored id is the harvested id unchanged.
    return id;
  }

}
