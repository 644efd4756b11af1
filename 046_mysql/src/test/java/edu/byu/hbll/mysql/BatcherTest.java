/*
 * Creates a temporary MySQL database with an item table and drives three Batchers over it: insert,
 * upsert and delete. It then reads the rows back to check each effect. It also checks how a bad
 * row's error is reported, that a closed database refuses getDataSource, and that an upsert with
 * no columns is rejected.
 */
package edu.byu.hbll.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.junit.jupiter.api.Test;

class BatcherTest {

  @Test
  void insertsUpsertsAndDeletesInBatches() throws Exception {
    TemporaryDatabase db = new TemporaryDatabase.Builder().host("127.0.0.1")
        .build("CREATE TABLE item (id INT PRIMARY KEY, name VARCHAR(20));");
    QueryRunner runner = new QueryRunner(db.getDataSource());
    List<String> columns = List.of("id", "name");

    Batcher inserter = new Batcher.Builder(db.getDataSource(),
        BatcherFunctions.insert("item", columns)).batchCapacity(2).build();
    // The third row repeats id 1; waiting on its future, the last of the three, also covers the
    // others, and the final query shows that name a is kept.
    inserter.submitAll(List.of(new Object[] {1, "a"}, new Object[] {2, "b"}, new Object[] {1, "x"}))
        .get(2).get();
    Batcher upserter = new Batcher.Builder(db.getDataSource(),
        BatcherFunctions.upsert("item", columns)).build();
    // Upsert changes row 2 to B and adds row 3, which the delete by id then removes.
    upserter.submit(2, "B").get();
    upserter.submit(3, "c").get();
    Batcher deleter = new Batcher.Builder(db.getDataSource(),
        BatcherFunctions.delete("item", List.of("id"))).build();
    deleter.submit(3).get();
    List<Map<String, Object>> rows = runner.query("SELECT * FROM item ORDER BY id", new MapListHandler());
    assertEquals("[{id=1, name=a}, {id=2, name=B}]", rows.toString());

    // One value for two columns fails; the error comes wrapped twice, with an SQLException at the
    // bottom.
    ExecutionException e = assertThrows(ExecutionException.class, () -> inserter.submit(4).get());
    assertEquals(SQLException.class, e.getCause().getCause().getClass());
    for (Batcher batcher : List.of(inserter, upserter, deleter)) {
      batcher.shutdownAndWait();
    }
    // Batchers are shut down before closing, after which the data source is no longer handed out.
    db.close();
    assertThrows(IllegalStateException.class, db::getDataSource);
    assertThrows(IllegalArgumentException.class, () -> BatcherFunctions.upsert("item", List.of()));
  }
}
