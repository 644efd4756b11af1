package edu.byu.hbll.mysql;

import edu.byu.hbll.misc.BatchRunnable;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.dbutils.QueryRunner;

/**
 * This class is used to do the actual processing of a batch of {@code Object[]}.
 *
 * @see Batcher
 * @see edu.byu.hbll.misc.BatchExecutorService
 */
@Slf4j
public final class BatcherRunnable implements BatchRunnable<Object[], Object> {
  /**
   * Total attempts, counting the first one, not extra retries.
   */
  public static final int DEADLOCK_RETRIES = 3;
  /**
   * Pause between attempts, in milliseconds.
   */
  public static final long DEADLOCK_SLEEP = 100;
  private final QueryRunner queryRunner;
  private final BatcherFunction batcherFunction;

  /**
   * Creates a runnable to process a batch.
   *
   * @param ds the DataSource on which to perform the batched operation
   * @param batcherFunction the BatcherFunction to be called in order to generate the database query
   */
  BatcherRunnable(DataSource ds, BatcherFunction batcherFunction) {
    queryRunner = new QueryRunner(ds);
    this.batcherFunction = batcherFunction;
  }

  /**
   * Processes every object[] in the list {@code batch} by concatenating all of the objects into
   * one, large array, that gets passed into a prepared statement.
   *
   * @see BatchRunnable#run(List)
   */
  @Override
  public List<Object> run(List<Object[]> batch) {
    // Rows are flattened in batch order so parameters line up with the placeholders. For example,
    // rows [1, 2] and [3, 4] become [1, 2, 3, 4].
    List<Object> objects =
        batch.stream().flatMap((Object[] o) -> Arrays.asList(o).stream()).collect(Collectors.toList());

    for (int i = 0; i < BatcherRunnable.DEADLOCK_RETRIES; i++) {
      try {
        // The query is rebuilt from the flattened values, so its placeholder count follows the
        // batch size.
        queryRunner.update(batcherFunction.prepareQuery(objects), objects.toArray());
        return null;
      } catch (SQLException sqlException) {
        // 1213 is MySQL's deadlock error code
        if (sqlException.getErrorCode() == 1213 && i + 1 < BatcherRunnable.DEADLOCK_RETRIES) {
          log.warn("Deadlock encountered; retrying : " + sqlException);
          try {
            Thread.sleep(BatcherRunnable.DEADLOCK_SLEEP);
          } catch (InterruptedException interruptedException) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(sqlException);
          }
        } else {
          throw new RuntimeException(sqlException);
        }
      }
    }

    // Never reached: the final iteration either returns or throws. It exists only because the
    // method must end in a return or a throw.
    throw new AssertionError();
  }
}
