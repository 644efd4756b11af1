/*
 * Turns a JSON object into a CallNumber by reading its "value" field and parsing it with a shared
 * SYMPHONY_NONSTRICT parser.
 */
package edu.byu.hbll.dacapo.client.model;

import edu.byu.hbll.callnumber.CallNumber;
import edu.byu.hbll.callnumber.CallNumberParser;

import tools.jackson.core.JsonParser;
import tools.jackson.databind.DeserializationContext;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.deser.std.StdDeserializer;

public class CallNumberDeserializer extends StdDeserializer<CallNumber> {

  protected CallNumberDeserializer() {
    super(CallNumber.class);
  }

  private static final CallNumberParser callNumberParser = CallNumberParser.SYMPHONY_NONSTRICT;

  @Override
  public CallNumber deserialize(JsonParser parser, DeserializationContext context) {
    JsonNode root = parser.readValueAsTree();
    // A missing "value" yields null, so the call number comes back null rather than the parse
    // failing.
    String callNumber = root.path("value").asString(null);
    return callNumber == null ? null : callNumberParser.parse(callNumber);
  }
}
