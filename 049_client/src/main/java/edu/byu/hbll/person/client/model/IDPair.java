package edu.byu.hbll.person.client.model;

import lombok.Value;

/** An ID pair. */
@Value
public class IDPair {
  String alternateId;
  String libraryId;
}
