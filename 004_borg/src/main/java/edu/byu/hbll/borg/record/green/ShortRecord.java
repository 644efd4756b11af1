package edu.byu.hbll.borg.record.green;

import com.fasterxml.jackson.annotation.JsonCreator;

import edu.byu.hbll.borg.record.JsonRecord;

import tools.jackson.databind.JsonNode;

/** The short form of a Green Record: work and record ids, title, creator, type, date, images. */
public class ShortRecord extends JsonRecord {
  private static final long serialVersionUID = 1L;

  public ShortRecord() {
    super();
  }

  @JsonCreator
  public ShortRecord(JsonNode doc) {
    super(doc);
  }
}
