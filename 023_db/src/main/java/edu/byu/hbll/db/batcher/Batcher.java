package edu.byu.hbll.db.batcher;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This abstract class should be used to prepare SQL for batch inserting and deleting. Queries are
 * batched up and sent in large groups that are only restricted by the MySQL maximum packet size
 * and MySQL max query length.
 *
 * <p>In this abstraction, we are using a blocking queue to be able to register tasks from other
 * threads and handle them in a background thread without holding up the main thread.
 */
public abstract class Batcher implements Runnable {

  private static final Logger logger = LoggerFactory.getLogger(Batcher.class);

  /** Indicates the default size we are going to use for the blocking queue. */
  public static final int DEFAULT_QUEUE_SIZE = 1000;

  /**
   * The default max number of rows we will add to the SQLQuery that the Batcher runs in a single
   * batch.
   */
  public static final int DEFAULT_MAX_BATCH_SIZE = 100;

  /**
   * How long the batcher will wait for more rows while building a batch. Defaults to 0 milliseconds.
   */
  public static final Duration DEFAULT_MAX_BATCH_DELAY = Duration.ZERO;

  /**
   * The number of attempts on deadlock. When there is a deadlock, the batcher will try up to 3
   * times before giving up and throwing the exception.
   */
  public static final int DEADLOCK_RETRIES = 3;

  /** The milliseconds to sleep when a deadlock occurs. */
  public static final int DEADLOCK_SLEEP = 100;

  /** The data source used to post to the database. */
  protected final DataSource dataSource;

  /** The queue used to buffer tasks. */
  protected final BlockingQueue<Object[]> queue;

  /** The name of the table to insert the given data into. */
  protected final String tableName;

  /** The names of the columns to insert the given data into. */
  protected final String[] columnNames;

  /** The Sql Types of the columns. */
  protected final Integer[] columnTypes;

  /**  A string consisting of comma separated column names. */
  protected final String columnString;

  /** The max number of tasks to batch together. */
  protected final int maxBatchSize;

  /** The max amount of time to wait for more rows while building a batch. */
  protected final Duration maxBatchDelay;

  /** The latch that is used to watch for when the shutdown task finishes. */
  private final CountDownLatch shutdownLatch = new CountDownLatch(1);
  protected volatile boolean started;

  /** This constructor is to be called from child classes with their builders. */
  protected Batcher(Builder<?> builder) {
    this.dataSource = builder.dataSource;
    // A supplied queue takes precedence, and queueSize is then ignored.
    this.queue = builder.queue != null ? builder.queue : new ArrayBlockingQueue<>(builder.queueSize);
    this.maxBatchSize = builder.maxBatchSize;
    this.maxBatchDelay = builder.maxBatchDelay;
    this.tableName = builder.tableName;
    // The map keeps insertion order, so names and types line up by index and match the value order
    // within each row.
    this.columnNames = builder.columns.keySet().toArray(new String[builder.columns.size()]);
    this.columnTypes = builder.columns.values().toArray(new Integer[builder.columns.size()]);
    this.columnString = buildColumnString(columnNames);
  }

  protected abstract String prepareSql(Collection<? extends Object> values);

  private String buildColumnString(String... columnNames) {
    StringBuilder builder = new StringBuilder();
    for (String columnName : columnNames) {
      builder.append("`");
      builder.append(columnName);
      builder.append("`,");
    }
    // This drops the trailing comma. With no columns the builder is empty and substring throws, so
    // at least one column is required.
    String columnString = builder.substring(0, builder.length() - 1);
    return columnString;
  }

  /** Helper method to prepare a statement for executing. */
  private PreparedStatement prepareStatement(Connection connection, Collection<? extends Object> values) throws SQLException {
    Objects.requireNonNull(connection);
    Objects.requireNonNull(values);

    String sql = prepareSql(values);
    PreparedStatement statement = connection.prepareStatement(sql);
    Object[] valueArray = values.toArray(new Object[values.size()]);

    // populate the parameters
    for (int i = 0; i < valueArray.length; i++) {
      // Values are flattened rows, so parameter i belongs to column i % columns. With 3 columns,
      // the seventh value (i = 6) takes column 0's type. A null type binds without a type.
      Integer sqlType = columnTypes.length > 0 ? columnTypes[i % columnTypes.length] : null;
      if (sqlType == null) {
        statement.setObject(i + 1, valueArray[i]);
      } else {
        statement.setObject(i + 1, valueArray[i], sqlType);
      }
    }

    return statement;
  }

  /** Executes the batching with the given values to go to the database. */
  protected int execute(Object... params) throws SQLException {
    // Null varargs become an empty list rather than failing.
    List<? extends Object> paramsList = params == null ? Collections.emptyList() : Arrays.asList(params);
    return execute(paramsList);
  }

  /** Executes the batching with the given values, committing or rolling back as needed. */
  protected int execute(Collection<? extends Object> values) throws SQLException {

    try (Connection connection = dataSource.getConnection()) {
      try (PreparedStatement statement = prepareStatement(connection, values)) {
        int i = statement.executeUpdate();
        // Commit is only needed when auto-commit is off. On any failure the transaction is rolled
        // back and the original exception is rethrown.
        if (!connection.getAutoCommit()) {
          connection.commit();
        }
        return i;
      } catch (Exception e) {
        if (connection != null && !connection.getAutoCommit()) {
          try {
            connection.rollback();
          } catch (SQLException exception) {
            logger.warn(exception.toString(), exception);
          }
        }
        throw e;
      }
    }
  }

  @Override
  public void run() {

    try {
      boolean run = true;
      while (run) {
        // An interrupt while a batch is in hand is held until the batch has been written.
        boolean interrupted = false;

        try {
          Collection<Object[]> batch = new LinkedList<>();
          // take blocks until a row arrives, so every batch starts with at least one row.
          batch.add(queue.take());
          // The deadline is fixed from the first row. With the default zero delay, poll gets a
          // zero or negative wait and only collects rows already queued.
          long finish = System.currentTimeMillis() + maxBatchDelay.toMillis();

          while (batch.size() < maxBatchSize) {
            Object[] row;
            try {
              row = queue.poll(finish - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            } catch (InterruptedException ie) {
              interrupted = true;
              break;
            }
            if (row == null) {
              break;
            }
            batch.add(row);
          }

          // The capacity assumes each row has one value per column.
          List<Object> params = new ArrayList<>(batch.size() * columnNames.length);
          for (Object[] obj : batch) {
            // The kill marker is a row holding the private KillTask class and its batcher, so
            // callers cannot send it. Rows before it in this batch are still written, and rows
            // after it are dropped. Another batcher's marker goes back on the shared queue.
            if (obj.length == 2 && obj[0] == KillTask.class) {
              if (obj[1] == this) {
                run = false;
                break;
              }
              queue.put(obj);
            } else {
              for (Object value : obj) {
                params.add(value);
              }
            }
          }

          // A batch holding only the kill marker has no values. Skipping to the loop test ends the
          // run.
          if (params.isEmpty()) {
            continue;
          }

          // MySQL error 1213 is a deadlock. It gets up to 3 attempts with 100 ms between them. Any
          // other error, or a failure on the last attempt, reaches the outer handler, which logs
          // it and drops the batch while the loop continues.
          for (int i = 0; i < DEADLOCK_RETRIES; i++) {
            try {
              execute(params);
              break;
            } catch (SQLException e) {
              if (e.getErrorCode() == 1213 && i + 1 < DEADLOCK_RETRIES) {
                logger.warn("Deadlock encountered; retrying : " + e);
                try {
                  Thread.sleep(DEADLOCK_SLEEP);
                } catch (InterruptedException ie) {
                  interrupted = true;
                }
                continue;
              }
              throw e;
            }
          }
        } catch (InterruptedException e) {
          // queue the kill task without waiting on the latch this thread releases itself
          if (!queue.offer(new Object[] {KillTask.class, this})) {
            // When the queue is full the marker cannot be queued, so the loop stops at once and
            // queued rows stay unwritten.
            run = false;
          }
        } catch (Exception e) {
          logger.error(e.toString(), e);
        } finally {
          if (interrupted) {
            // restored so the next take reaches the interrupt handler above
            Thread.currentThread().interrupt();
          }
        }
      }
    } finally {
      // shutdown waits on this latch, so it is released however the loop ends.
      shutdownLatch.countDown();
    }
  }

  /** Awaits shutdown and then returns. */
  public void shutdown() {
    try {
      // put blocks while the queue is full. The marker goes behind rows already queued, so those
      // are written before the thread stops.
      getQueue().put(new Object[] {KillTask.class, this});
      if (started) {
        shutdownLatch.await();
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** Adds rows into the queue. Will not block or wait. */
  public boolean add(Object... values) {
    // Each call is one row and should hold one value per column. A wrong count shifts every later
    // row in the flattened batch. add throws when the queue is full, while offer returns false.
    return getQueue().add(values);
  }

  /** Adds rows into the queue. Will not block or wait. */
  public boolean offer(Object... values) {
    return getQueue().offer(values);
  }

  /** Adds rows into the queue. Will block until complete or the timeout elapses. */
  public boolean offer(Duration timeout, Object... values) throws InterruptedException {
    return getQueue().offer(values, timeout.toNanos(), TimeUnit.NANOSECONDS);
  }

  /** Adds rows into the queue. Will block until complete. */
  public void put(Object... values) throws InterruptedException {
    getQueue().put(values);
  }

  /** The destination queue that the entries are placed into. */
  public final BlockingQueue<Object[]> getQueue() {
    return queue;
  }

  /**
   * Builder for Batcher. T is the builder type.
   *
   * @param <T> type
   */
  public abstract static class Builder<T extends Builder<?>> {

    /** DataSource used to get JDBC connections. */
    protected DataSource dataSource;

    /** The table that the data should be inserted/deleted into. */
    protected String tableName;

    /** Columns that will be used for the inserting. */
    protected Map<String, Integer> columns;

    /** The queue used to buffer tasks. */
    protected BlockingQueue<Object[]> queue;

    /** Max number of tasks to batch together. */
    protected int maxBatchSize = DEFAULT_MAX_BATCH_SIZE;

    /** The size of the queue if not supplied. */
    protected int queueSize = DEFAULT_QUEUE_SIZE;

    /** Max amount of time to wait for more rows while building a batch. */
    protected Duration maxBatchDelay = DEFAULT_MAX_BATCH_DELAY;

    /**
     * Constructor.
     *
     * @param dataSource The data source used
     * @param tableName The name of the table used
     * @param columnNames The names of the columns from the database
     */
    public Builder(DataSource dataSource, String tableName, String... columnNames) {
      this.dataSource = dataSource;
      this.tableName = tableName;
      this.columns = untypedColumns(columnNames);
    }

    /** Sets the queue that the builder will use. */
    @SuppressWarnings("unchecked")
    public T queue(BlockingQueue<Object[]> queue) {
      this.queue = queue;
      return (T) this;
    }

    /** Sets the size of the queue the builder will create. */
    @SuppressWarnings("unchecked")
    public T queueSize(int queueSize) {
      // This value is not checked here, but the queue created from it needs a size of at least 1.
      this.queueSize = queueSize;
      return (T) this;
    }

    /** Sets the max number of rows to batch into a single query. */
    @SuppressWarnings("unchecked")
    public T maxBatchSize(int maxBatchSize) {
      if (maxBatchSize < 1) {
        throw new IllegalArgumentException("maxBatchSize must be greater than 0");
      }
      this.maxBatchSize = maxBatchSize;
      return (T) this;
    }

    /** The amount of time allowed before the Batcher attempts to 'empty' the queue and build a batch. */
    @SuppressWarnings("unchecked")
    public T maxBatchDelay(Duration maxBatchDelay) {
      // Null restores the default rather than being stored.
      this.maxBatchDelay = maxBatchDelay != null ? maxBatchDelay : DEFAULT_MAX_BATCH_DELAY;
      return (T) this;
    }

    /**
     * Utility method to process columns without SQL types.
     *
     * @param columnNames List of column names
     * @return mappings with null values
     */
    protected static Map<String, Integer> untypedColumns(String... columnNames) {
      Map<String, Integer> columns = new LinkedHashMap<>();
      for (String columnName : columnNames) {
        // A null type means values are bound without an explicit SQL type.
        columns.put(columnName, null);
      }
      return columns;
    }
  }

  /** A private class to signal the Batcher to close down. */
  private static final class KillTask {}
}
