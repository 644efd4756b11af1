package edu.byu.hbll.healthcheck.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.time.Instant;

/**
 * This class will take the string from json and
 * make sure that it is a valid instant, falling back to the current time
 */
public class InstantDeserializer extends JsonDeserializer<String> {
    @Override
    public String deserialize(JsonParser p, DeserializationContext c) {
        try{
            Instant.parse(p.getValueAsString());
            return p.getValueAsString();
        }catch(Exception e){
            return Instant.now().toString();
        }
    }
}
