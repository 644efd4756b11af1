/*
 * Harvests an OAI-PMH repository step by step with ListRecords, or with ListIdentifiers when only
 * ids are wanted. next reads a resumption token and a from date from the cursor. It asks the
 * repository either to continue from that token or to list the window from that date to today,
 * capped at one month when chunked. Any OAI error other than noRecordsMatch fails the call. In
 * ids-only mode, rebuild moves the headers under a ListRecords element so extract can read both
 * response kinds with one path. next writes the new token and the next from date back into the
 * cursor it was given. It reports more while a token comes back or the window ended before today.
 */
package edu.byu.hbll.box.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.byu.hbll.box.HarvestProcessor;
import edu.byu.hbll.box.HarvestResult;
import edu.byu.hbll.box.ResultDocument;
import edu.byu.hbll.xml.XmlJsonConverter;
import edu.byu.hbll.xml.XmlUtils;

import java.net.URI;
import java.time.LocalDate;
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

/**
 * Processes OAI-PMH ListRecords messages.
 */
public class OaiHarvestProcessor implements HarvestProcessor {
  static final Logger logger = LoggerFactory.getLogger(OaiHarvestProcessor.class);
  public static final String DEFAULT_METADATA_PREFIX = "oai_dc";

  private Client client = ClientBuilder.newClient();
  private String uri;
  private String metadataPrefix = DEFAULT_METADATA_PREFIX;
  private boolean chunked;
  private boolean idsOnly;
  private String idRegex;
  private String idReplacement;
  private Set<String> sets = new HashSet<>();

  /** {@inheritDoc} */
  @Override
  public void postConstruct(JsonNode config) {
    uri = config.path("uri").asText();
    metadataPrefix = config.path("metadataPrefix").asText(DEFAULT_METADATA_PREFIX);
    // Missing chunked or idsOnly keys read as false.
    chunked = config.path("chunked").asBoolean();
    idsOnly = config.path("idsOnly").asBoolean();
    idRegex = config.path("idRegex").asText();
    idReplacement = config.path("idReplacement").asText();

    for (JsonNode set : config.path("sets")) {
      sets.add(set.asText());
    }
  }

  /** {@inheritDoc} */
  @Override
  public HarvestResult next(ObjectNode cursor) throws Exception {
    String resumptionToken = cursor.path("resumptionToken").asText();
    String fromString = cursor.path("from").asText();

    // Used when the cursor has no parseable from date, so such a harvest starts from the epoch.
    LocalDate from = LocalDate.ofEpochDay(1);

    if (fromString != null) {
      try {
        // Expects ISO yyyy-MM-dd; a parse failure is logged and the epoch default is kept.
        from = LocalDate.parse(fromString);
      } catch (Exception e) {
        logger.warn("Cannot parse date, starting at epoch : " + e);
      }
    }

    LocalDate until = LocalDate.now();

    // With chunking, a from date three months back gives a window of from plus one month instead
    // of one reaching today.
    if (chunked && until.isAfter(from.plusMonths(1))) {
      until = from.plusMonths(1);
    }

    String verb = idsOnly ? "ListIdentifiers" : "ListRecords";

    UriBuilder uriBuilder = UriBuilder.fromUri(this.uri).queryParam("verb", verb);

    // OAI-PMH treats resumptionToken as an exclusive argument, so a continued request sends only
    // the verb and the token.
    if (resumptionToken != null && !resumptionToken.isEmpty()) {
      uriBuilder = uriBuilder.queryParam("resumptionToken", resumptionToken);
    } else {
      uriBuilder = uriBuilder.queryParam("from", from.toString())
          .queryParam("until", until.toString())
          .queryParam("metadataPrefix", metadataPrefix);
    }

    URI uri = uriBuilder.build();

    logger.info(uri.toString());

    Document response = (Document) client.target(uri).request().get(Document.class);

    // OAI-PMH reports faults as error elements inside a normal response, so they are checked here
    // instead of through the HTTP status.
    List<Element> errors = XmlUtils.getElements(response, "OAI-PMH", "error");

    // Only the first OAI error is raised, with the request URI appended; noRecordsMatch is treated
    // as an empty window.
    if (!errors.isEmpty() && !"noRecordsMatch".equals(errors.get(0).getAttribute("code"))) {
      Element error = errors.get(0);
      throw new Exception(
          error.getAttribute("code") + " : " + error.getTextContent() + " : " + uri);
    }

    if (idsOnly) {
      // Must run before extract, which only looks under ListRecords.
      rebuild(response);
    }

    HarvestResult result = new HarvestResult();

    // The result holds the caller's cursor object, so the updates below reach the returned cursor.
    result.setCursor(cursor);

    List<ResultDocument> resultDocuments = extract(response);
    result.addDocuments(resultDocuments);

    // Read from the original response, because rebuild leaves the ListIdentifiers token in place.
    resumptionToken = getResumptionToken(response);

    cursor.put("resumptionToken", resumptionToken);
    // While paging through one window, from stays the same, so a token-less restart repeats that
    // window.
    cursor.put("from", from.toString());

    if ((resumptionToken != null && !resumptionToken.isEmpty())) {
      result.setMore(true);
    } else {
      // With no token left, the window is finished, and the next call starts at its end date.
      cursor.put("from", until.toString());
      // More is reported only when the window ended before today, which happens when chunking cut
      // it short.
      if (until.isBefore(LocalDate.now())) {
        result.setMore(true);
      }
    }
    return result;
  }

  /**
   * Wraps each ListIdentifiers header in a new record element under a new ListRecords element.
   * Appending an existing header node moves it out of ListIdentifiers.
   */
  private void rebuild(Document doc) {
    Element root = XmlUtils.getElement(doc, "OAI-PMH");
    Element listRecords = doc.createElementNS("dummy", "ListRecords");
    root.appendChild(listRecords);
    logger.debug("LocalName: \"" + listRecords.getLocalName() + "\"");

    for (Node header : XmlUtils.getElements(doc, "OAI-PMH", "ListIdentifiers", "header")) {
      Element record = doc.createElementNS("dummy", "record");
      listRecords.appendChild(record);
      record.appendChild(header);
    }
  }

  /**
   * Turns each record into a ResultDocument keyed by the rewritten identifier. Records outside the
   * configured sets are dropped here, unlike the direct processor, which reports them as deleted.
   * Deleted records get the deleted flag, and in ids-only mode the rest carry no body.
   */
  private List<ResultDocument> extract(Document doc) throws Exception {
    List<ResultDocument> records = new ArrayList<>();

    List<Element> nodes = XmlUtils.getElements(doc, "OAI-PMH", "ListRecords", "record");
    for (Element node : nodes) {
      Document nodeDoc = XmlUtils.toDocument(node);

      String identifier =
          XmlUtils.getElement(nodeDoc, "record", "header", "identifier").getTextContent();
      String id = idRegex != null ? identifier.replaceAll(idRegex, idReplacement) : identifier;

      if (sets != null && !sets.isEmpty()) {
        List<Element> setNodes = XmlUtils.getElements(nodeDoc, "record", "header", "setSpec");
        List<String> sets = new ArrayList<>();
        for (Element setNode : setNodes) {
          sets.add(setNode.getTextContent());
        }
        if (Collections.disjoint(this.sets, sets)) {
          continue;
        }
      }

      ResultDocument resultDocument = new ResultDocument(id);

      // Reads the status from the original element, where the path starts at header instead of
      // record.
      if ("deleted".equals(XmlUtils.getElement(node, "header").getAttribute("status"))) {
        resultDocument.setDeleted(true);
      } else if (!idsOnly){
        ObjectNode document = XmlJsonConverter.toJsonDoc(nodeDoc);
        resultDocument.setDocument(document);
      }
      records.add(resultDocument);
    }
    return records;
  }

  /**
   * Returns the token text from ListRecords, or else from ListIdentifiers, or null when neither
   * has one; an empty token element gives an empty string, which next treats as no more pages.
   */
  private String getResumptionToken(Document response) throws Exception {
    Element resumptionToken = XmlUtils.getElement(response, "OAI-PMH", "ListRecords", "resumptionToken");

    resumptionToken = resumptionToken != null ? resumptionToken :
      XmlUtils.getElement(response, "OAI-PMH", "ListIdentifiers", "resumptionToken");

    return resumptionToken == null ? null : resumptionToken.getTextContent();
  }

  public Client getClient() {
    return client;
  }

  /**
   * Rejects null, since next always calls the client.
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

  public boolean isChunked() {
    return chunked;
  }

  public void setChunked(boolean chunked) {
    this.chunked = chunked;
  }

  public boolean isIdsOnly() {
    return idsOnly;
  }

  public void setIdsOnly(boolean idsOnly) {
    this.idsOnly = idsOnly;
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
