/*
 * Serializes a BoxDocument into a JSON response body for JAX-RS. writeTo passes the document
 * through convert, which copies its JSON content and adds an "@box" object holding the id,
 * modification time, deleted and processed flags, optional cursor and facets. The shared mapper
 * then writes the result.
 */
package edu.byu.hbll.box.rs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.BoxDocument;
import edu.byu.hbll.json.ObjectMapperFactory;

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
 * Converts a document to json and attaches its box metadata under "@box".
 */
@Provider
@Produces(MediaType.APPLICATION_JSON)
public class FullDocumentWriter implements MessageBodyWriter<BoxDocument> {

  ObjectMapper mapper = ObjectMapperFactory.newDefault();

  @Override
  public long getSize(BoxDocument t, Class<?> type, Type genericType, Annotation[] annotations,
      MediaType mediaType) {
    return 0;
  }

  @Override
  public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations,
      MediaType mediaType) {
    // Accepts BoxDocument and any subclass of it.
    return BoxDocument.class.isAssignableFrom(type);
  }

  @Override
  public void writeTo(BoxDocument t, Class<?> type, Type genericType, Annotation[] annotations,
      MediaType mediaType, MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream)
      throws IOException, WebApplicationException {

    mapper.writeValue(entityStream, convert(t));
  }

  public ObjectNode convert(BoxDocument t) {
    ObjectNode webDocument;

    if (t.getDocument() != null) {
      // The deep copy keeps the caller's document unchanged when "@box" is added below.
      webDocument = t.getDocument().deepCopy();
    } else {
      webDocument = JsonNodeFactory.instance.objectNode();
    }

    // putObject replaces any existing "@box" field in the content, so document data under that key
    // is overwritten.
    ObjectNode boxMetaData = webDocument.putObject("@box");
    boxMetaData.put("id", t.getId());

    if (t.getModified() != null) {
      // The key is left out entirely when the time is null; otherwise it holds the value's
      // toString form.
      boxMetaData.put("modified", t.getModified().toString());
    }

    boxMetaData.put("deleted", t.isDeleted());
    boxMetaData.put("processed", t.isProcessed());
    // The cursor key appears only when the document has a cursor.
    t.getCursor().ifPresent(cursor -> boxMetaData.put("cursor", cursor));

    ArrayNode facets = boxMetaData.putArray("facets");
    // Each facet becomes an object like {"name": n, "value": v}, in the order getFacets yields
    // them; no facets gives an empty array.
    t.getFacets().forEach(f -> facets.addObject().put("name", f.getName()).put("value", f.getValue()));

    return webDocument;
  }
}
