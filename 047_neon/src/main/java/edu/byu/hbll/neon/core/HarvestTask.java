/*
 * Wraps a single dependency in a one-element list, following HarvestsTask.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Call;
import edu.byu.hbll.falkor.Follows;
import edu.byu.hbll.neon.Dependency;

import java.util.Arrays;
import java.util.List;

@Follows(HarvestsTask.class)
public class HarvestTask {

  @Call
  public List<Dependency> call(Dependency dependency) {
    // Arrays.asList returns a fixed-size list, so adding to it throws.
    return Arrays.asList(dependency);
  }

}
