package edu.byu.hbll.box;

import com.fasterxml.jackson.databind.JsonNode;

/** A part that box configures when a source starts and closes when it stops. */
public interface BoxConfigurable {

  /**
   * Configures the part from its params, a missing node when the source gives none.
   *
   * @param config the params
   */
  default void postConstruct(JsonNode config) {}

  /**
   * Configures the part when its source starts; hands the params on by default.
   *
   * @param config the source's start settings
   */
  default void postConstruct(InitConfig config) {
    postConstruct(config.getParams());
  }

  /** Closes the part. */
  default void preDestroy() {}
}
