/*
 * Wraps a list of arbitrary objects as a JSON response whose toString serializes through JsonUtils
 * and rethrows IOException unchecked. The mapping constructor keeps exactly one entry per input
 * record, in input order.
 */
package edu.byu.hbll.borg.record;

import edu.byu.hbll.borg.util.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Records implements JsonResponse {

  private List<Object> records = new ArrayList<>();

  public Records() {

  }

  public Records(List<? extends Object> records) {
    this.records.addAll(records);
  }

  public Records(List<Record> records, Function<Record, ?> mapper) {
    for (Record record : records) {
      Object mappedRecord = mapper.apply(record);
      // When the mapper yields null, a deleted record is reported as deleted and any other record
      // as an error.
      if (mappedRecord != null) {
        this.records.add(mappedRecord);
      } else if (record.isDeleted()) {
        this.records.add(record.toDeletedRecord());
      } else {
        this.records.add(record.toErrorRecord());
      }
    }
  }

  @Override
  public String toString() {
    try {
      return JsonUtils.toJson(this);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public List<Object> getRecords() {
    return records;
  }

  public void setRecords(List<Object> records) {
    this.records = records;
  }

}
