/*
 * Writes each Status.AppStatus value as a JSON string holding its toString text.
 */
package edu.byu.hbll.healthcheck.utils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import edu.byu.hbll.healthcheck.model.Status;

import java.io.IOException;

public class AppStatusSerializer extends JsonSerializer<Status.AppStatus> {

    @Override
    public void serialize(Status.AppStatus as, JsonGenerator jg, SerializerProvider sp) throws IOException {
        // This text reads back through AppStatusDeserializer only while it equals the constant
        // name, because that side uses valueOf.
        jg.writeString(as.toString());
    }
}
