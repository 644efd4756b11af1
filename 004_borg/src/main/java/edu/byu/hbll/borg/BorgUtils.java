package edu.byu.hbll.borg;

public class BorgUtils {

  /**
   * Gets the source within the recordId, or an empty string if there is none.
   * 
   * @param recordId
   *          the current format should be [source].[sourceRecordId] where both source and
   *          sourceRecordId are arbitrary but source should uniquely describe the source.
   */
  public static String getSource(String recordId) {
    // The id is split at the first dot only. For "a.b.c" the source is "a" and the sourceRecordId
    // is "b.c". A null recordId throws a NullPointerException.
    int dotIndex = recordId.indexOf('.');
    if (dotIndex == -1) {
      return "";
    }

    String source = recordId.substring(0, dotIndex);
    return source;
  }

  /**
   * Gets the sourceRecordId within the recordId, or the whole recordId if there is no source.
   * 
   * @param recordId
   *          the current format should be [source].[sourceRecordId] where both source and
   *          sourceRecordId are arbitrary but source should uniquely describe the source.
   */
  public static String getSourceRecordId(String recordId) {
    int dotIndex = recordId.indexOf('.');
    if (dotIndex == -1) {
      return recordId;
    }

    // For "x." this gives an empty string, and the source is "x".
    String sourceRecordId = recordId.substring(dotIndex + 1);
    return sourceRecordId;
  }

}
