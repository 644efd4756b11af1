/*
 * A JAX-RS writer that turns JsonResponse objects into JSON. isWriteable accepts JsonResponse and
 * its subclasses. writeTo serialises the whole response straight into the entity stream with the
 * mapper from JsonUtils and leaves the headers untouched.
 */
package edu.byu.hbll.neon.provider;

import com.fasterxml.jackson.databind.ObjectMapper;

import edu.byu.hbll.neon.util.JsonUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

/**
 * Renders {@link JsonResponse JSON responses} with Jackson.
 */
@Provider
@Produces(MediaType.APPLICATION_JSON)
public class JsonResponseWriter implements MessageBodyWriter<JsonResponse> {

  /**
   * One mapper per writer, reused for every response; Jackson's ObjectMapper may be shared across
   * threads once configured.
   */
  ObjectMapper mapper = JsonUtils.newObjectMapper();

  @Override
  public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations,
      MediaType mediaType) {
    return JsonResponse.class.isAssignableFrom(type);
  }

  @Override
  public void writeTo(JsonResponse response, Class<?> type, Type genericType,
      Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, Object> httpHeaders,
      OutputStream entityStream) throws IOException, WebApplicationException {
    mapper.writeValue(entityStream, response);
  }
}
