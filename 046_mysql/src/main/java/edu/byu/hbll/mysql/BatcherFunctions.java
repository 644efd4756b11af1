package edu.byu.hbll.mysql;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class BatcherFunctions {

  private BatcherFunctions() {}

  /**
   * Returns a BatcherFunction to be used to upsert into the database using the on update clause.
   *
   * <p>Given the table name {@code table}, column names {@code col1} and {@code col2}, and 3 rows
   * of data, this method constructs the following string for the BatcherFunction: {@code "INSERT
   * INTO `table` (`col1`, `col2`) VALUES (?, ?), (?, ?), (?, ?) ON DUPLICATE KEY UPDATE `col1` =
   * VALUES(`col1`), `col2` = VALUES(`col2`)"}
   *
   * @param tableName the name of the table
   * @param columnNames the columns (in order) to insert data into
   * @return the BatcherFunction
   * @throws NullPointerException if {@code tableName} or {@code columnNames} are null
   * @throws IllegalArgumentException if {@code tableName} is empty, or if {@code columnNames} is
   *     empty or contains any null or empty elements
   */
  public static BatcherFunction upsert(String tableName, List<String> columnNames)
      throws NullPointerException, IllegalArgumentException {
    // For columns a and b this yields "`a` = VALUES(`a`), `b` = VALUES(`b`)". The joining
    // collector keeps list order even on a parallel stream.
    String onUpdate =
        columnNames
            .parallelStream()
            .map(columnName -> "`" + columnName + "` = VALUES(`" + columnName + "`)")
            .collect(Collectors.joining(", "));
    // Validation happens in the delegate, after this string is built. A null list still fails
    // first with NullPointerException from parallelStream().
    return upsert(tableName, columnNames, onUpdate);
  }

  /**
   * Returns a BatcherFunction to be used to upsert into the database using the on update clause.
   *
   * <p>Given the table name {@code table}, column names {@code col1} and {@code col2}, an on update
   * clause {@code "`col1` = LEAST(`col1`, VALUES(`col1`)), `col2` = GREATEST(`col2`,
   * VALUES(`col2`))", } and 3 rows of data, this method constructs the following string for the
   * BatcherFunction: {@code "INSERT INTO `table` (`col1`, `col2`) VALUES (?, ?), (?, ?), (?, ?) ON
   * DUPLICATE KEY UPDATE `col1` = LEAST(`col1`, VALUES(`col1`)), `col2` = GREATEST(`col2`,
   * VALUES(`col2`))"}
   *
   * @param tableName the name of the table
   * @param columnNames the columns (in order) to insert data into
   * @param onUpdate the text to use in the {@code ON DUPLICATE KEY UPDATE} section
   * @return the {@code BatcherFunction}
   * @throws NullPointerException if {@code tableName}, {@code columnNames}, or {@code onUpdate} are
   *     null
   * @throws IllegalArgumentException if {@code tableName} is empty, or if {@code columnNames} is
   *     empty or contains any null or empty elements
   */
  public static BatcherFunction upsert(String tableName, List<String> columnNames, String onUpdate)
      throws NullPointerException, IllegalArgumentException {
    // Validation runs before the lambda is built, so a bad table or column list fails at
    // construction time, not per batch.
    validate(tableName, columnNames);
    Objects.requireNonNull(onUpdate);
    // Always at least 1 after validate(), so the row division below cannot divide by zero.
    int numberOfColumns = columnNames.size();
    String columnList = MysqlUtils.buildColumnString(columnNames);
    // For 3 columns this is "(?, ?, ?)".
    String valuePlaceholder = "(" + MysqlUtils.buildValuePlaceholder(numberOfColumns) + ")";
    return values -> {
      // values is a flat list of whole rows. For 2 columns, 6 values give 3 rows, and 7 values
      // still give 3 rows. An empty list gives no row placeholders.
      int numberOfRows = values.size() / numberOfColumns;
      String combinedValuePlaceholder =
          String.join(", ", Collections.nCopies(numberOfRows, valuePlaceholder));
      return "INSERT INTO `" + tableName + "` (" + columnList + ") VALUES " + combinedValuePlaceholder + " ON DUPLICATE KEY UPDATE " + onUpdate;
    };
  }

  /**
   * Returns a BatcherFunction to be used to insert into the database.
   *
   * <p>Given the table name {@code table}, column names {@code col1} and {@code col2}, and 3 rows of
   * data, this method constructs the following string for the BatcherFunction: {@code "INSERT
   * IGNORE INTO `table` (`col1`, `col2`) VALUES (?, ?), (?, ?), (?, ?)"}
   *
   * @param tableName the name of the table
   * @param columnNames the columns (in order) to insert data into
   * @return the {@code BatcherFunction}
   * @throws NullPointerException if {@code tableName} or {@code columnNames} are null
   * @throws IllegalArgumentException if {@code tableName} is empty, or if {@code columnNames} is
   *     empty or contains any null or empty elements
   */
  public static BatcherFunction insert(String tableName, List<String> columnNames)
      throws NullPointerException, IllegalArgumentException {
    // Same construction as upsert, but INSERT IGNORE and no update clause.
    validate(tableName, columnNames);
    int numberOfColumns = columnNames.size();
    String columnList = MysqlUtils.buildColumnString(columnNames);
    String valuePlaceholder = "(" + MysqlUtils.buildValuePlaceholder(numberOfColumns) + ")";
    return values -> {
      // For 2 columns, 6 values give 3 rows and so 3 "(?, ?)" groups.
      int numberOfRows = values.size() / numberOfColumns;
      String combinedValuePlaceholder =
          String.join(", ", Collections.nCopies(numberOfRows, valuePlaceholder));
      return "INSERT IGNORE INTO `" + tableName + "` (" + columnList + ") VALUES " + combinedValuePlaceholder;
    };
  }

  /**
   * Returns a BatcherFunction to delete a row (or rows) in a database.
   *
   * <p>Given the table name {@code table}, column names {@code col1} and {@code col2}, and 3 rows of
   * data, this method constructs the following string for the BatcherFunction: {@code "DELETE FROM
   * `table` WHERE `col1` = ? AND `col2` = ? OR `col1` = ? AND `col2` = ? OR `col1` = ? AND `col2` = ?"}
   *
   * @param tableName the name of the table
   * @param columnNames the columns (in order) to match to delete data from
   * @return the {@code BatcherFunction}
   * @throws NullPointerException if {@code tableName} or {@code columnNames} are null
   * @throws IllegalArgumentException if {@code tableName} is empty, or if {@code columnNames} is
   *     empty or contains any null or empty elements
   */
  public static BatcherFunction delete(String tableName, List<String> columnNames)
      throws NullPointerException, IllegalArgumentException {
    validate(tableName, columnNames);
    int numberOfColumns = columnNames.size();
    // For columns a and b this is "`a` = ? AND `b` = ?".
    String whereStatement =
        columnNames
            .parallelStream()
            .map(columnName -> "`" + columnName + "` = ?")
            .collect(Collectors.joining(" AND "));
    return values -> {
      int numberOfRows = values.size() / numberOfColumns;
      // SQL gives AND higher precedence than OR, so each row's AND group matches as a unit without
      // parentheses.
      String combinedWhereStatement =
          String.join(" OR ", Collections.nCopies(numberOfRows, whereStatement));
      return "DELETE FROM `" + tableName + "` WHERE " + combinedWhereStatement;
    };
  }

  /**
   * Null checks come before the emptiness checks, so null arguments raise NullPointerException and
   * empty ones raise IllegalArgumentException, as documented.
   */
  private static void validate(String tableName, List<String> columnNames)
      throws NullPointerException, IllegalArgumentException {
    Objects.requireNonNull(tableName);
    if (tableName.isEmpty()) {
      throw new IllegalArgumentException("tableName cannot be empty");
    }
    Objects.requireNonNull(columnNames);
    if (columnNames.isEmpty()) {
      throw new IllegalArgumentException("columnNames cannot be empty");
    }
    if (columnNames
        .parallelStream()
        .anyMatch(columnName -> columnName == null || columnName.isEmpty())) {
      throw new IllegalArgumentException("no element in columnNames may be null or empty");
    }
  }
}
