/*
 * An empty task annotated with Splits; HarvestTask follows it.
 */
package edu.byu.hbll.neon.core;

import edu.byu.hbll.falkor.Splits;

@Splits
public class HarvestsTask {

}
