package edu.byu.hbll.solr;

import java.time.Instant;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.solr.common.SolrInputDocument;

import tools.jackson.databind.JsonNode;

/**
 * A tool class for creating Solr documents whose field names carry the dynamic field type
 * suffixes.
 */
public class SolrDocumentBuilder {

  private static final String MULTIVALUE_SUFFIX = "s";

  /**
   * Build a Solr document by deeply traversing <code>node</code> and adjusting fields names to use
   * proper suffixes.
   */
  public SolrInputDocument buildSolrInputDocument(JsonNode node) {
    return buildSolrInputDocument(node, Collections.emptySet());
  }

  /**
   * Build a Solr document by deeply traversing <code>node</code> and adjusting fields names to use
   * proper suffixes, ignoring the specified fields.
   */
  public SolrInputDocument buildSolrInputDocument(JsonNode node, Collection<String> ignoreFields) {
    SolrInputDocument solrInputDocument = new SolrInputDocument();
    addValues(solrInputDocument, node, "", false, ignoreFields);
    return solrInputDocument;
  }

  private void addValues(
      SolrInputDocument solrInputDocument,
      JsonNode node,
      String name,
      boolean multivalued,
      Collection<String> ignoreFields) {
    // Matched against the joined name before the type suffix, such as "a_b". Ignoring an object's
    // name drops its whole subtree.
    if (ignoreFields.contains(name)) {
      return;
    }
    if (node.isValueNode()) {
      addValues(solrInputDocument, node, name, multivalued);
    } else if (node.isArray()) {
      // Every value under an array, including values in nested objects, becomes multivalued. For
      // example, {"tags":["x","y"]} adds "x" and "y" to "tags_ss".
      node.forEach(element -> addValues(solrInputDocument, element, name, true, ignoreFields));
    } else if (node.isObject()) {
      for (String fieldName : node.propertyNames()) {
        JsonNode child = node.get(fieldName);
        // Nested names are joined with underscores. For example, {"a":{"b":true}} yields field
        // "a_b_b".
        addValues(solrInputDocument, child, buildName(name, fieldName), multivalued, ignoreFields);
      }
    }
  }

  private void addValues(SolrInputDocument doc, JsonNode node, String name, boolean multivalued) {
    // Boolean and number checks come before the date check, so only text values can get "_dt".
    // Every value is sent as its string text.
    String suffix = "_s";

    if (node.isBoolean()) {
      suffix = "_b";
    } else if (node.isNumber()) {
      suffix = "_d";
    } else if (isInstant(node.asString())) {
      suffix = "_dt";
    }

    addField(doc, name, multivalued, node.asString(), suffix);
  }

  private void addField(
      SolrInputDocument doc, String name, boolean multivalued, String value, String type) {
    if (multivalued) {
      // Multivalued fields append "s" to the type suffix, for example "_d" becomes "_ds".
      doc.addField(name + type + MULTIVALUE_SUFFIX, value);
    } else {
      doc.addField(name + type, value);
    }
  }

  private boolean isInstant(String value) {
    try {
      Instant.parse(value);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  private String buildName(String name, String field) {
    if (name.isEmpty()) {
      return field;
    }
    return name + "_" + field;
  }

  /**
   * Adds specified fields to a solr document with type Strings.
   *
   * @param valueMap dynamic field list
   * @param document the document to be edited
   */
  public void addCustomStringFields(Map<String, String> valueMap, SolrInputDocument document) {
    // Names are used exactly as given, with no suffix added. A name already in the document gets
    // an extra value.
    valueMap.forEach(document::addField);
  }

  /**
   * Adds specified fields to a solr document with type Integers.
   *
   * @param valueMap dynamic field list
   * @param document the document to be edited
   */
  public void addCustomIntegerFields(Map<String, Integer> valueMap, SolrInputDocument document) {
    valueMap.forEach(document::addField);
  }

  /**
   * Adds specified fields to a solr document with type Booleans.
   *
   * @param valueMap dynamic field list
   * @param document the document to be edited
   */
  public void addCustomBooleanFields(Map<String, Boolean> valueMap, SolrInputDocument document) {
    valueMap.forEach(document::addField);
  }

  /**
   * Adds specified fields to a solr document with type Longs.
   *
   * @param valueMap dynamic field list
   * @param document the document to be edited
   */
  public void addCustomLongFields(Map<String, Long> valueMap, SolrInputDocument document) {
    valueMap.forEach(document::addField);
  }
}
