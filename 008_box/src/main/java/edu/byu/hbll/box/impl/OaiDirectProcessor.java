/*
 * Fetches one record at a time from an OAI-PMH repository with a GetRecord request and turns it
 * into a ResultDocument. Settings come either from postConstruct's JSON config or from the
 * constructor and setters. process rewrites the id into an OAI identifier and requests the record.
 * It then copies the record element into its own DOM document and returns a deleted result when
 * the record is outside the configured sets or its header status is deleted. Otherwise it converts
 * the record XML to JSON. The result always carries the caller's id, not the rewritten identifier.
 */
package edu.byu.hbll.box.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.ResultDocument;
import edu.byu.hbll.box.SingleProcessor;
import edu.byu.hbll.xml.XmlJsonConverter;
import edu.byu.hbll.xml.XmlUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.UriBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Processes OAI-PMH GetRecord messages.
 */
public class OaiDirectProcessor implements SingleProcessor {
  static final Logger logger = LoggerFactory.getLogger(OaiDirectProcessor.class);

  public static final String DEFAULT_METADATA_PREFIX = "oai_dc";

  private Client client = ClientBuilder.newClient();
  private String uri;
  private String metadataPrefix = DEFAULT_METADATA_PREFIX;
  /**
   * When null, ids are sent unchanged; otherwise every match is replaced with idReplacement.
   */
  private String idRegex;
  private String idReplacement;
  /**
   * An empty set turns set filtering off.
   */
  private Set<String> sets = new HashSet<>();
  
  /**
   * Leaves uri null, so postConstruct or setUri must supply it before process runs.
   */
  OaiDirectProcessor() {
  }

  /**
   * Constructor.
   * 
   * @param uri The OAI-PMH base uri
   */
  public OaiDirectProcessor(String uri) {
    Objects.requireNonNull(uri);
    this.uri = uri;
  }
  
  /** {@inheritDoc} */
  @Override
  public void postConstruct(JsonNode config) {
    uri = config.path("uri").asText();
    // Falls back to oai_dc when the config has no metadataPrefix.
    metadataPrefix = config.path("metadataPrefix").asText(DEFAULT_METADATA_PREFIX);
    idRegex = config.path("idRegex").asText();
    idReplacement = config.path("idReplacement").asText();

    for (JsonNode set : config.path("sets")) {
      sets.add(set.asText());
    }
  }

  @Override
  public ResultDocument process(String id) throws SAXException {
    // For example, idRegex "^(.*)$" with replacement "oai:repo:$1" turns id "123" into identifier
    // "oai:repo:123".
    String identifier = idRegex != null ? id.replaceAll(idRegex, idReplacement) : id;

    URI uri = UriBuilder
        .fromUri(this.uri)
        .queryParam("verb", "GetRecord")
        .queryParam("identifier", identifier)
        .queryParam("metadataPrefix", metadataPrefix)
        .build();

    // The JAX-RS client parses the XML body into a DOM Document.
    Document response = (Document) client.target(uri).request().get(Document.class);
    // Copying the record into its own document lets the later lookups start their paths at
    // "record".
    Node node = XmlUtils.toDocument(XmlUtils.getElement(response, "OAI-PMH", "GetRecord", "record"));

    // A record whose setSpec values share nothing with the configured sets is reported as deleted;
    // for example, sets {a, b} and a record in [c] gives a deleted result.
    if (!sets.isEmpty()) {
      List<Element> setNodes = XmlUtils.getElements(node, "record", "header", "setSpec");
      List<String> sets = new ArrayList<>();
      for (Element setNode : setNodes) {
        sets.add(setNode.getTextContent());
      }
      if (Collections.disjoint(this.sets, sets)) {
        return new ResultDocument(id, true);
      }
    }

    // Records the repository marks as deleted also yield a deleted result, with no JSON body.
    if ("deleted".equals(
        XmlUtils.getElement(node, "record", "header").getAttribute("status"))) {
      return new ResultDocument(id, true);
    }

    ObjectNode document = XmlJsonConverter.toJsonDoc(node);
    return new ResultDocument(id, document);
  }

  public Client getClient() {
    return client;
  }

  /**
   * Rejects null, since process always calls the client.
   */
  public void setClient(Client client) {
    Objects.requireNonNull(client);
    this.client = client;
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    Objects.requireNonNull(uri);
    this.uri = uri;
  }

  public String getMetadataPrefix() {
    return metadataPrefix;
  }

  public void setMetadataPrefix(String metadataPrefix) {
    Objects.requireNonNull(metadataPrefix);
    this.metadataPrefix = metadataPrefix;
  }

  public String getIdRegex() {
    return idRegex;
  }

  /**
   * Passing null turns identifier rewriting off.
   */
  public void setIdRegex(String idRegex) {
    this.idRegex = idRegex;
  }

  public String getIdReplacement() {
    return idReplacement;
  }

  public void setIdReplacement(String idReplacement) {
    this.idReplacement = idReplacement;
  }

  public Set<String> getSets() {
    return sets;
  }

  /**
   * Keeps the given set itself, so later changes to it affect filtering.
   */
  public void setSets(Set<String> sets) {
    Objects.requireNonNull(sets);
    this.sets = sets;
  }
}
