package edu.byu.hbll.db.batcher;

import java.util.Collection;
import java.util.concurrent.ThreadFactory;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Batch deleter.
 */
public class Deleter extends Batcher {

  static final Logger logger = LoggerFactory.getLogger(Deleter.class);

  /** Constructs the deleter from the builder. */
  private Deleter(Builder builder) {
    super(builder);
  }

  @Override
  public String prepareSql(Collection<? extends Object> params) {
    StringBuilder columnStringBuilder = new StringBuilder();
    for (String columnName : columnNames) {
      columnStringBuilder.append("`");
      columnStringBuilder.append(columnName);
      columnStringBuilder.append("` = ? AND ");
    }

    // remove the last " AND "
    String columnString = columnStringBuilder.substring(0, columnStringBuilder.length() - 5);

    StringBuilder sqlBuilder = new StringBuilder();
    sqlBuilder.append("DELETE FROM `");
    sqlBuilder.append(tableName);
    sqlBuilder.append("` WHERE ");

    // include 'OR' operators between any delete parameters
    int rowCount = params.size() / columnNames.length;
    for (int i = 0; i < rowCount; i++) {
      sqlBuilder.append(columnString);
      sqlBuilder.append(" OR ");
    }

    // remove the last ' OR ' fragment
    String sql = sqlBuilder.substring(0, sqlBuilder.length() - 4);

    return sql;
  }

  /** Builder for Deleter. */
  public static class Builder extends Batcher.Builder<Builder> {

    public Builder(DataSource dataSource, String tableName, String... columnNames) {
      super(dataSource, tableName, columnNames);
    }

    /** Construct. */
    public Deleter build() {
      return new Deleter(this);
    }

    /** Build and start the deleter. */
    public Deleter buildAndStart() {
      return buildAndStart(null);
    }

    /**
     * Build and start the deleter.
     *
     * @param threadFactory factory
     * @return deleter
     */
    public Deleter buildAndStart(ThreadFactory threadFactory) {
      Deleter deleter = new Deleter(this);
      deleter.started = true;
      if (threadFactory == null) {
        // A plain thread inherits daemon status from the caller. It runs until shutdown is called.
        new Thread(deleter).start();
      } else {
        threadFactory.newThread(deleter).start();
      }
      return deleter;
    }
  }
}
