/*
 * Reads a JSON value as text and maps it to the Status.AppStatus constant with exactly that name.
 */
package edu.byu.hbll.healthcheck.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import edu.byu.hbll.healthcheck.model.Status;

import java.io.IOException;

public class AppStatusDeserializer extends JsonDeserializer<Status.AppStatus> {
    @Override
    public Status.AppStatus deserialize(JsonParser jp, DeserializationContext dc) throws IOException{
        // valueOf matches names case-sensitively, so any other text throws
        // IllegalArgumentException.
        return Status.AppStatus.valueOf(jp.getValueAsString());
    }
}
