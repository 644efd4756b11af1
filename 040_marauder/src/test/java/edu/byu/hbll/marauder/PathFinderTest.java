/*
 * Builds two graphs of pins in a fresh database, links them by writing Neighbor rows directly, and
 * checks the pin ids on PathFinder's routes. The floor pins test a tie between a dead end and the
 * way on, and the hall pins test that a shorter route to a pin already reached wins. A goal with
 * no pin gives an empty list. The database is dropped after all tests.
 */
package edu.byu.hbll.marauder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.byu.hbll.marauder.db.Dao;
import edu.byu.hbll.marauder.db.Pin;
import java.util.List;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbutils.QueryRunner;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PathFinderTest {

  private static String[] args;
  private static PathFinder finder;

  /** Start 1 at (0,0), goal 4 at (10,0); 2 at (5,5) is a dead end, 3 at (5,-5) leads on. */
  @BeforeAll
  static void pins() throws Exception {
    args = Databases.newConfig("paths");
    Configuration config = new Configuration(args);
    Dao db = config.getDb();
    db.addPin("floor", 0, 0);
    db.addPin("floor", 5, 5);
    db.addPin("floor", 5, -5);
    db.addPin("floor", 10, 0);
    // 5 to 9: via 6 reaches 8 first, via 7 is shorter
    for (int[] xy : new int[][] {{0, 0}, {500, 0}, {200, 400}, {500, 500}, {1000, 0}}) {
      db.addPin("hall", xy[0], xy[1]);
    }
    // A separate data source with the same URL and user test writes the Neighbor rows.
    BasicDataSource ds = new BasicDataSource();
    ds.setUrl(Databases.url(args));
    ds.setUsername("test");
    QueryRunner sql = new QueryRunner(ds);
    // Each link is inserted both ways, so every edge can be crossed in either direction.
    for (int[] edge : new int[][] {{1, 2}, {2, 1}, {1, 3}, {3, 1}, {3, 4}, {4, 3}, {5, 6}, {6, 5},
        {5, 7}, {7, 5}, {6, 8}, {8, 6}, {7, 8}, {8, 7}, {8, 9}, {9, 8}}) {
      sql.update("INSERT INTO Neighbor (pinId, neighborId) VALUES (?, ?)", edge[0], edge[1]);
    }
    finder = new PathFinder(config);
  }

  @AfterAll
  static void drop() throws Exception {
    Databases.drop(args);
  }

  @Test
  void findsThePathAroundADeadEndThatScoresTheSame() {
    List<Integer> path = finder.findPath(1, 4).stream().map(Pin::getPinId).toList();
    // Both first steps from 1 are about 7.07 long, but only 3 reaches 4.
    assertEquals(List.of(1, 3, 4), path);
  }

  @Test
  void findsTheShorterRouteToAPinAlreadyReached() {
    List<Integer> path = finder.findPath(5, 9).stream().map(Pin::getPinId).toList();
    // Via 6 the route to 8 is 500 + 500 = 1000; via 7 it is about 447.2 + 316.2 = 763.4, so 7 is
    // chosen.
    assertEquals(List.of(5, 7, 8, 9), path);
  }

  @Test
  void findsNoPathToAnUnknownPin() {
    // Pin 99 does not exist, so no route is found.
    assertEquals(List.of(), finder.findPath(1, 99));
  }
}
