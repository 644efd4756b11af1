/*
 * Turns a FullDocument into a JSON response body. It deep-copies the wrapped web document, or
 * starts from an empty object when there is none. It then attaches an "@neon" object holding the
 * id, the modified time and status flags, and writes the result with the mapper.
 */
package edu.byu.hbll.neon.provider;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.neon.core.FullDocument;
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
 * Renders {@link FullDocument Full Documents} to JSON.
 *
 */
@Provider
@Produces(MediaType.APPLICATION_JSON)
public class FullDocumentWriter implements MessageBodyWriter<FullDocument> {

  /**
   * One mapper per writer instance, reused by every writeTo call.
   */
  ObjectMapper mapper = JsonUtils.newObjectMapper();

  /** {@inheritDoc} */
  @Override
  public long getSize(
      final FullDocument t,
      final Class<?> type,
      final Type genericType,
      final Annotation[] annotations,
      final MediaType mediaType) {
    return 0;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isWriteable(
      final Class<?> type,
      final Type genericType,
      final Annotation[] annotations,
      final MediaType mediaType) {
    // Accepts FullDocument and any subclass of it.
    return FullDocument.class.isAssignableFrom(type);
  }

  /** {@inheritDoc} */
  @Override
  public void writeTo(
      final FullDocument fullDocument,
      final Class<?> type,
      final Type genericType,
      final Annotation[] annotations,
      final MediaType mediaType,
      final MultivaluedMap<String, Object> httpHeaders,
      final OutputStream entityStream)
      throws IOException, WebApplicationException {

    ObjectNode webDocument;

    // The copy lets "@neon" be added without changing the node held by the FullDocument.
    if (fullDocument.getDocument() != null) {
      // Copy the underlying web document
      webDocument = fullDocument.getDocument().deepCopy();
    } else {
      // web document is null; create new object node to hold neon metadata
      webDocument = JsonNodeFactory.instance.objectNode();
    }

    // Put neon metadata
    ObjectNode neonMetaData = webDocument.putObject("@neon");
    // putObject replaces any existing "@neon" field in the copy, so the metadata always comes from
    // the FullDocument.
    neonMetaData.put("id", fullDocument.getId());

    if (fullDocument.getModified() != null) {
      // Left out entirely when null; otherwise written as the value's toString text.
      neonMetaData.put("modified", fullDocument.getModified().toString());
    }

    // Deleted takes precedence: a deleted document with no body gets only "deleted", never
    // "processed". A live document with a body gets neither flag.
    if (fullDocument.isDeleted()) {
      neonMetaData.put("deleted", true);
    } else if (fullDocument.getDocument() == null) {
      neonMetaData.put("processed", false);
    }

    mapper.writeValue(entityStream, webDocument);
  }
}
