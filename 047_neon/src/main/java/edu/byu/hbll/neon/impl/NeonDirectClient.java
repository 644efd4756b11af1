/*
 * A DirectClient whose single-id lookup returns null for every id.
 */
package edu.byu.hbll.neon.impl;

import edu.byu.hbll.neon.DirectClient;
import edu.byu.hbll.neon.SourceDocument;

public class NeonDirectClient implements DirectClient {

  @Override
  public SourceDocument get(String id) {
    return null;
  }
}
