package edu.byu.hbll.borg.record.orange;

import com.fasterxml.jackson.annotation.JsonCreator;

import edu.byu.hbll.borg.record.JsonRecord;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

/** An orange record. */
@XmlRootElement(name = "record")
@XmlAccessorType(XmlAccessType.NONE)
public class OrangeRecord extends JsonRecord {
  private static final long serialVersionUID = 1L;
  private OrangeRecord parent;

  /** Empty constructor for marshalling. */
  public OrangeRecord() {}

  /**
   * Constructs from a given doc.
   *
   * @param doc the doc
   */
  @JsonCreator
  public OrangeRecord(JsonNode doc) {
    super((ObjectNode) doc);
  }

  /**
   * Gets the record id.
   *
   * @return the record id
   */
  public String getRecordId() {
    return text("recordId");
  }

  /**
   * Gets the work id.
   *
   * @return the work id
   */
  public String getWorkId() {
    return text("workId");
  }

  /**
   * Gets holdings.
   *
   * @return the holdings
   */
  public List<OrangeRecord> getHoldings() {
    List<OrangeRecord> holdings = new ArrayList<>();
    for (JsonNode holding : doc.path("holdings")) {
      OrangeRecord newHolding = new OrangeRecord(holding);
      newHolding.parent = this;
      holdings.add(newHolding);
    }
    return holdings;
  }

  /**
   * Merges the parent, this record and its holdings into a single record, collecting repeated
   * fields into arrays.
   *
   * @return the flattened record
   */
  public OrangeRecord flatten() {
    OrangeRecord flatOrangeRecord = new OrangeRecord();
    List<OrangeRecord> records = new ArrayList<>();
    if (parent != null) records.add(parent);
    records.add(this);
    records.addAll(getHoldings());

    for (OrangeRecord record : records) {
      for (Map.Entry<String, JsonNode> field : record.doc.properties()) {
        String name = field.getKey();
        JsonNode value = field.getValue();
        JsonNode flatValue = flatOrangeRecord.doc().path(name);

        // if the existing is not already an array then make it one
        if (!flatValue.isMissingNode() && !flatValue.isArray()) {
          flatValue = flatOrangeRecord.doc.putArray(name).add(flatValue);
        }

        // do not add holdings to flat record
        if (name.equals("holdings")) {
          continue;
        }

        if (value.isArray()) {
          // if the value is already an array then just add them all
          flatOrangeRecord.doc.withArray(name).addAll((ArrayNode) value);
        } else if (flatValue.isArray()) {
          // if the flat value is an array then add the value to it
          ((ArrayNode) flatValue).add(value);
        } else {
          // simply set the value
          flatOrangeRecord.doc.set(name, value);
        }
      }
    }

    return flatOrangeRecord;
  }

  /**
   * Removes the ctx_tim parameter so the data hashes the same regardless of it.
   *
   * @param data the data
   * @return the data without the ctx_tim parameter
   */
  public static String prepareForMd5(String data) {
    data = data.replaceAll("&amp;ctx_tim=.*?(&|\n|$)", "$1");
    return data;
  }
}
