package edu.byu.hbll.dacapo.client.model;

import java.time.Instant;
import lombok.Data;

/** A catalog record that changed, with its place (cursor) in the list of changes. */
@Data
public class RecordModification {
  private Long cursor;
  private String catalogKey;
  private Instant timestamp;
}
