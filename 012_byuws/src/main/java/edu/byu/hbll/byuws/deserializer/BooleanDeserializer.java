package edu.byu.hbll.byuws.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import java.io.IOException;
import java.util.Set;

/** Reads the services' yes/no flags: "Y", "Yes", "true" and "1" (any case) are true. */
public class BooleanDeserializer extends JsonDeserializer<Boolean> {

  private static final Set<String> TRUE = Set.of("y", "yes", "true", "1");

  @Override
  public Boolean deserialize(JsonParser parser, DeserializationContext context) throws IOException {
    return TRUE.contains(parser.getValueAsString("").trim().toLowerCase());
  }
}
