package edu.byu.hbll.box;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

/** What a part gets when its source starts: its params. */
public class InitConfig {

  private final JsonNode params;

  public InitConfig(JsonNode params) {
    this.params = params == null ? MissingNode.getInstance() : params;
  }

  public JsonNode getParams() {
    return params;
  }
}
