package edu.byu.hbll.box;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.json.ObjectMapperFactory;
import edu.byu.hbll.json.UncheckedObjectMapper;
import edu.byu.hbll.misc.Resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

/** Utility class for box tests. */
@UtilityClass
public class BoxTestUtils {

  private static final UncheckedObjectMapper mapper = ObjectMapperFactory.newUnchecked();

  /**
   * Get an empty array node.
   *
   * @return an empty array node.
   */
  public static ArrayNode arr() {
    return mapper.createArrayNode();
  }

  /**
   * Get a document with the given id.
   *
   * @param id the id for the document
   * @return a new document with the given id
   */
  public static BoxDocument doc(int id) {
    // The id becomes its decimal string, so 7 and "7" give the same document id.
    return doc("" + id);
  }

  /**
   * Get a document with the given id.
   *
   * @param id the id for the document
   * @return a new document with the given id
   */
  public static BoxDocument doc(String id) {
    return new BoxDocument(id).setAsReady();
  }

  /**
   * Get a demodoc with the given id. A demodoc is a document with a bunch of fake data.
   *
   * @param id the id for the document
   * @return a new demodoc with the given id
   */
  public static BoxDocument demodoc(int id) {
    return demodoc("" + id);
  }

  /**
   * Get a demodoc with the given id. A demodoc is a document with a bunch of fake data.
   *
   * @param id the id for the document
   * @return a new demodoc with the given id
   */
  public static BoxDocument demodoc(String id) {
    try {
      // Reads and parses the resource again on every call, so each caller gets its own document to
      // change. The file's id is always replaced by the given one. The checked IOException is
      // rethrown unchecked so tests need no throws clause.
      return BoxDocument.parse(Resources.readString("demodoc.json")).setId(id);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Get all the documents in the database.
   *
   * @param db the database to find the document in
   * @return a query result with all the documents in the database in arbitrary order
   */
  public static QueryResult find(BoxDatabase db) {
    return find(db, new BoxQuery());
  }

  /**
   * Get all the documents matching the given query.
   *
   * @param db the database to find the document in
   * @param query the query to use to filter the results
   * @return a query result with documents matching the given query in arbitrary order
   */
  public static QueryResult find(BoxDatabase db, BoxQuery query) {
    return db.find(query);
  }

  /**
   * Get a list of ids from all the documents matching the given query.
   *
   * @param db the backing database to find the documents in
   * @param query the query to use to filter the results
   * @return a list of ids from all the documents matching the given query in arbitrary order
   */
  public static List<String> ids(BoxDatabase db, BoxQuery query) {
    return ids(find(db, query));
  }

  /**
   * Get a list of ids from all the documents passed.
   *
   * @param documents a list of documents to get the ids from
   * @return a list of ids of documents in the same order as the documents passed
   */
  public static List<String> ids(BoxDocument... documents) {
    // List.of rejects a null array or a null element with a NullPointerException. The list it
    // builds is immutable, and its order matches the arguments.
    return ids(List.of(documents));
  }

  /**
   * Get a list of ids from all the documents passed.
   *
   * @param documents a list of documents to get the ids from
   * @return a list of ids of documents in the same order as the documents passed
   */
  public static List<String> ids(List<BoxDocument> documents) {
    return documents.stream().map(d -> d.getId()).collect(Collectors.toList());
  }

  /**
   * Get an empty object node.
   *
   * @return an empty object node.
   */
  public static ObjectNode obj() {
    return mapper.createObjectNode();
  }

  /**
   * Get the document object for a demodoc. A demodoc is a document with a bunch of fake data.
   *
   * @return the document object for a demodoc
   */
  public static ObjectNode demoobj() {
    // The id 1 is arbitrary here, since only the document body is returned.
    return demodoc(1).getDocument();
  }

  /**
   * Get a new query.
   *
   * @return a new query
   */
  public static BoxQuery query() {
    return new BoxQuery();
  }

  /**
   * Save a list of documents to the given database.
   *
   * @param db the database to save the documents to
   * @param documents the documents to save
   */
  public static void save(BoxDatabase db, List<BoxDocument> documents) {
    db.save(documents);
  }

  /**
   * Save a list of documents to the given database.
   *
   * @param db the database to save the documents to
   * @param documents the documents to save
   */
  public static void save(BoxDatabase db, BoxDocument... documents) {
    // An empty varargs call still saves, with an empty list.
    db.save(List.of(documents));
  }

  /**
   * Save blank documents with the given ids to the db.
   *
   * @param db the database to save the documents to
   * @param ids the ids of the documents to save
   */
  public static void save(BoxDatabase db, String... ids) {
    // Each id becomes a blank document built by doc, and all of them are saved in one call in the
    // order given.
    db.save(Arrays.stream(ids).map(id -> doc(id)).collect(Collectors.toList()));
  }

  /**
   * Sleep for the given number of milliseconds.
   *
   * @param millis the number of milliseconds to sleep
   */
  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      // Wrapped so callers need no throws clause. An interrupted sleep surfaces as a
      // RuntimeException with the InterruptedException as its cause.
      throw new RuntimeException(e);
    }
  }
}
