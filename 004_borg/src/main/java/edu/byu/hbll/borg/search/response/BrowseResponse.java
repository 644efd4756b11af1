package edu.byu.hbll.borg.search.response;

import edu.byu.hbll.borg.record.JsonRecord;

import java.util.List;

import lombok.Data;

/** A page of a browse: the short records and their place in the whole list. */
@Data
public class BrowseResponse {

  private Integer first;
  private Integer last;
  private Integer total;
  private List<JsonRecord> records;
}
