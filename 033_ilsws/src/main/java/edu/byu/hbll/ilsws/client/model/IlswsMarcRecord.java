package edu.byu.hbll.ilsws.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;
import java.util.Objects;

/** The MARC record of a catalog record ({@code fields.bib}), kept as ILSWS sends it. */
public final class IlswsMarcRecord {

  private final JsonNode marc;

  /** @param marc the MARC record as JSON */
  @JsonCreator
  public IlswsMarcRecord(JsonNode marc) {
    this.marc = marc;
  }

  /** @return the MARC record as JSON */
  @JsonValue
  public JsonNode getMarc() {
    return marc;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(marc);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof IlswsMarcRecord && Objects.equals(marc, ((IlswsMarcRecord) obj).marc);
  }
}
