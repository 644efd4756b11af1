package edu.byu.hbll.db.batcher;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ThreadFactory;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Batch inserter.
 */
public class Inserter extends Batcher {

  static final Logger logger = LoggerFactory.getLogger(Inserter.class);

  /** SQL for update. */
  protected String onUpdate;

  /** Condition for updating. */
  protected String onUpdateIf;

  /** Placeholder string for a single row of values. */
  protected String valuePlaceholder = String.join(",", Collections.nCopies(columnNames.length, "?"));

  /** Create inserter. */
  private Inserter(Builder builder) {
    super(builder);
    // This must be set before buildOnUpdate, which reads it.
    onUpdateIf = builder.onUpdateIf;
    // A custom clause is used as given, and onUpdateIf is then ignored.
    onUpdate = builder.onUpdate == null ? buildOnUpdate() : builder.onUpdate;
    valuePlaceholder = String.join(",", Collections.nCopies(columnNames.length, "?"));
  }

  @Override
  protected String prepareSql(Collection<? extends Object> values) {
    // With 3 columns and 6 values, two groups are produced: "(?,?,?),(?,?,?)".
    int numberOfRows = values.size() / columnNames.length;
    StringBuilder valueBuilder = new StringBuilder();
    for (int i = 0; i < numberOfRows; i++) {
      valueBuilder.append("(").append(valuePlaceholder).append("),");
    }
    String valueString = valueBuilder.substring(0, valueBuilder.length() - 1);

    return " INSERT INTO " + tableName + " (" + columnString + ") VALUES " + valueString + " ON DUPLICATE KEY UPDATE " + onUpdate + " ";
  }

  /** Builds the default update clause from the column names. */
  private String buildOnUpdate() {
    StringBuilder builder = new StringBuilder();
    for (String columnName : columnNames) {
      builder.append("`").append(columnName).append("` = ");
      if (onUpdateIf != null && !onUpdateIf.isEmpty()) {
        builder.append(" IF( " + onUpdateIf + ", ");
      }
      // For column a with condition "x > 0", this builds "`a` =  IF( x > 0,  VALUES(`a`), `a`) ",
      // which takes the new value only when the condition holds and otherwise keeps the old one.
      // Without a condition, it builds "`a` =  VALUES(`a`)".
      builder.append(" VALUES(`" + columnName + "`)");
      if (onUpdateIf != null && !onUpdateIf.isEmpty()) {
        builder.append(", `" + columnName + "`) ");
      }
      builder.append(", ");
    }
    // This drops the trailing ", ", which is 2 characters.
    String onUpdateStatement = builder.substring(0, builder.length() - 2);
    return onUpdateStatement;
  }

  /** Builder for Inserter. */
  public static class Builder extends Batcher.Builder<Builder> {

    /** SQL for update. */
    protected String onUpdate;

    /** Condition for updating. */
    protected String onUpdateIf;

    /** Constructor for inserter. */
    public Builder(DataSource dataSource, String tableName, String... columnNames) {
      super(dataSource, tableName, columnNames);
    }

    /**
     * Sets a custom clause for the ON DUPLICATE KEY UPDATE part of the query.
     * @param onUpdate query
     */
    public Builder onUpdate(String onUpdate) {
      this.onUpdate = onUpdate;
      return this;
    }

    /** Sets the condition under which existing rows are updated. */
    public Builder onUpdateIf(String onUpdateIf) {
      this.onUpdateIf = onUpdateIf;
      return this;
    }

    /** Builds the inserter. */
    public Inserter build() {
      return new Inserter(this);
    }

    /** Build and run. */
    public Inserter buildAndStart() {
      return buildAndStart(null);
    }

    /**
     * Build and run with thread factory.
     * @param threadFactory factory
     */
    public Inserter buildAndStart(ThreadFactory threadFactory) {
      Inserter inserter = new Inserter(this);
      inserter.started = true;
      if (threadFactory == null) {
        new Thread(inserter).start();
      } else {
        threadFactory.newThread(inserter).start();
      }
      return inserter;
    }
  }
}
