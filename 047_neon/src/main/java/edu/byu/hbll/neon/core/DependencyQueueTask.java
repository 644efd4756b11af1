/*
 * A task following DirectTask that only receives the configuration and has no call.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.falkor.Property;
import edu.byu.hbll.neon.NeonConfiguration;

@Follows(DirectTask.class)
public class DependencyQueueTask {

  @Property
  private NeonConfiguration config;

}
