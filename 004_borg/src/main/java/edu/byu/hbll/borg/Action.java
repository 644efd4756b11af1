package edu.byu.hbll.borg;

/**
 * Describes the action done during or as part of a request.
 * 
 * The two kings of actions are to repair existing records and to deploy newly built records. In
 * order of priority going from a low priority to a high priority the repair actions are refresh,
 * reload, load, rebuild, build, and repair. These actions only affect records up to the point of
 * their designation as orange records in the database. In order of priority going from a low
 * priority to a high priority the deploy actions are redeploy and deploy. These actions only apply
 * to orange records.
 */
public enum Action {
  /**
   * A combination of reload and rebuild. Simply checks or indexes the record without transforming:
   * check source md5 and if there is no difference checks green md5 and if different indexes green
   * record otherwise checks orange md5 and if different transforms and indexes and if there is no
   * change indexes existing orange record.
   * 
   * Transformation errors halt this action.
   */
  REFRESH("refresh"),

  /**
   * A combination of load and rebuild. Checks md5 of green record before transforming: updates
   * sourceMd5 and if different transforms green record and if necessary transforms orange record
   * and if orange is different indexes otherwise indexes existing orange record.
   * 
   * Transformation errors halt this action.
   */
  RELOAD("reload"),

  /**
   * A combination of fetch and rebuild. This action simply fetches the source data and checks the
   * md5 of the source record before transforming: updates sourceMd5 and if different transforms
   * green record and if necessary transforms orange record and if orange is different indexes
   * otherwise indexes existing orange record.
   * 
   * Transformation errors halt this action.
   */
  LOAD("load"),

  /**
   * A combination of copy and rebuild. This action only checks the source and floor md5s and if
   * different transforms intermediate and then green and if necessary transforms orange record and
   * if orange is different indexes otherwise indexes existing orange record.
   * 
   * This action may encounter transformation errors.
   */
  REBUILD("rebuild"),

  /**
   * A combination of copy and build. This action only checks the source md5 and if different
   * transforms green record and if necessary transforms orange record and indexes the orange
   * record.
   * 
   * This action may encounter transformation errors.
   */
  BUILD("build"),

  /**
   * Only redeploys an existing orange record to solr.
   */
  REDEPLOY("redeploy"),

  /**
   * Transforms the existing orange record if necessary and indexes the new orange record to solr if
   * necessary
   */
  DEPLOY("deploy"),

  /**
   * A combination of reload and deploy. Checks md5 of green record before transforming: updates
   * sourceMd5 and if different transforms green record and if necessary transforms orange record
   * and indexes the new orange record to solr. Repair leaves data untouched if none of the md5 are
   * different.
   * 
   * Transformation errors halt this action.
   */
  REPAIR("repair"),

  /**
   * Does nothing.
   */
  NONE("none");

  /**
   * The lowercase name of the constant. It is the text form that toString returns and that
   * fromString accepts back.
   */
  private final String value;

  private Action(final String value) {
    this.value = value;
  }

  /**
   * @return the value associated with this Action
   */
  @Override
  public String toString() {
    // This returns the lowercase value, not the constant name. Parse this text with fromString,
    // because valueOf only accepts the uppercase name and would throw.
    return value;
  }

  /**
   * @return the Action that corresponds to the string, or NONE if there is none
   */
  public static Action fromString(String value) {
    // The input is upper-cased, so matching ignores case: "Rebuild", "REBUILD" and "rebuild" all
    // give REBUILD.
    try {
      return Action.valueOf(value.toUpperCase());
    } catch (Exception e) {
      // Null input and unknown names both end here. A caller cannot tell an explicit "none" apart
      // from bad input.
      return NONE;
    }
  }
}
