/*
 * Builds SQL fragments: column names each wrapped in backticks and joined by ", ", and a count of
 * ? marks joined the same way, so 2 gives "?, ?".
 */
package edu.byu.hbll.mysql;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class MysqlUtils {

  private MysqlUtils() {}

  public static String buildColumnString(List<String> columnNames) {
    return columnNames
        .parallelStream()
        .map(columnName -> "`" + columnName + "`")
        .collect(Collectors.joining(", "));
  }

  public static String buildValuePlaceholder(int numberOfColumns) {
    return String.join(", ", Collections.nCopies(numberOfColumns, "?"));
  }
}
