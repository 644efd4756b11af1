/*
 * With no SQL Server running, checks the Builder's rejection of bad settings and that a temporary
 * database on an unused port fails with an SQLException.
 */
package edu.byu.hbll.mssql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.microsoft.sqlserver.jdbc.SQLServerDataSource;
import java.net.ServerSocket;
import java.sql.SQLException;
import org.junit.jupiter.api.Test;

/** No SQL Server runs here: the builder's checks, and a refused connection reported as an error. */
class BuilderTest {

  @Test
  void checksSettingsAndReportsARefusedConnection() throws Exception {
    assertThrows(IllegalArgumentException.class, () -> new Builder().host(""));
    assertThrows(IllegalArgumentException.class, () -> new Builder().port(0));
    assertThrows(NullPointerException.class, () -> new Builder().user(null));
    int port;
    // Binding port 0 and then closing the socket yields a port that nothing listens on.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    // build only sets up the data source, so it succeeds even though nothing listens.
    SQLServerDataSource ds = new Builder().host("127.0.0.1").port(port).databaseName("lib").build();
    assertEquals("lib", ds.getDatabaseName());
    Builder builder = new Builder().host("127.0.0.1").port(port);
    // Creating a temporary database must connect, so the refused connection surfaces as an
    // SQLException.
    assertThrows(SQLException.class, () -> builder.buildTempDB("CREATE TABLE t (id INT)"));
  }
}
