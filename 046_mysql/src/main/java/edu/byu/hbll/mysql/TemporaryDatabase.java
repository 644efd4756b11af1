package edu.byu.hbll.mysql;

import com.mysql.cj.jdbc.MysqlDataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Random;

import javax.sql.DataSource;

/**
 * Represents a temporary database.
 *
 * <p>A TemporaryDatabase represents an existing database--one that has been created for you and may
 * have an optional schema applied immediately after creation. This database exists until {@code close}
 * is called. A {@code TemporaryDatabase} should be {@code close}d when you are done with it so the
 * server does not get cluttered with orphan databases.
 *
 * <p>You are guaranteed that the TemporaryDatabase exists after it is constructed, but you are also
 * guaranteed that it will not exist (or even be accessible) after {@code close} is called.
 */
public final class TemporaryDatabase implements AutoCloseable {

  private final DataSource dataSource;
  private final String databaseName;
  private boolean isClosed = false;

  private TemporaryDatabase(Builder builder, String schema) throws SQLException {
    MysqlDataSource mysqlDataSource = new MysqlDataSource();
    mysqlDataSource.setServerName(builder.host);
    mysqlDataSource.setPort(builder.port);
    mysqlDataSource.setUser(builder.user);
    mysqlDataSource.setPassword(builder.password);
    // The name is the user plus a random non-negative int. A clash with an existing database makes
    // CREATE DATABASE fail rather than reuse it.
    String databaseName = builder.user + "_" + new Random().nextInt(Integer.MAX_VALUE);
    createDatabase(mysqlDataSource, databaseName, schema);
    // Fields are set only after creation succeeds. Otherwise the constructor throws SQLException.
    this.dataSource = mysqlDataSource;
    this.databaseName = databaseName;
  }

  private void createDatabase(
      MysqlDataSource mysqlDataSource, String databaseName, String databaseSchema)
      throws SQLException {
    String createDatabaseSql =
        "CREATE DATABASE `"
            + databaseName
            + "` DEFAULT CHARACTER SET utf8 COLLATE utf8_general_ci";
    // This first connection names no database, because the database does not exist yet.
    try (Connection connection = mysqlDataSource.getConnection();
        PreparedStatement statement = connection.prepareStatement(createDatabaseSql)) {
      statement.execute();
    }
    // From here on, connections from this data source use the new database, including the schema
    // step and close().
    mysqlDataSource.setURL(mysqlDataSource.getURL() + databaseName);
    if (databaseSchema != null) {
      // Multi-query mode lets one schema string hold several semicolon-separated statements in a
      // single execute.
      mysqlDataSource.setAllowMultiQueries(true);
      try (Connection connection = mysqlDataSource.getConnection();
          PreparedStatement statement = connection.prepareStatement(databaseSchema)) {
        statement.execute();
      } catch (SQLException e) {
        try (Connection connection = mysqlDataSource.getConnection();
            PreparedStatement statement =
                connection.prepareStatement("DROP DATABASE `" + databaseName + "`")) {
          statement.execute();
        } catch (SQLException dropException) {
          e.addSuppressed(dropException);
        }
        throw e;
      }
      // Turned back off so the data source handed out takes one statement per call.
      mysqlDataSource.setAllowMultiQueries(false);
    }
  }

  /** Destroys this {@code TemporaryDatabase} and throws any {@code SQLException}s that happen. */
  @Override
  public void close() throws SQLException {
    // Connects through the data source that already names this database, then drops it.
    try (Connection connection = dataSource.getConnection();
        PreparedStatement statement =
            connection.prepareStatement("DROP DATABASE `" + databaseName + "`")) {
      statement.execute();
    }
    // Set only after the drop succeeds. A failed close leaves getDataSource usable and close can
    // be called again.
    isClosed = true;
  }

  /**
   * Returns the data source that points to this {@code TemporaryDatabase}.
   *
   * @return the current data source
   * @throws IllegalStateException if this temporary database has been destroyed
   */
  public DataSource getDataSource() throws IllegalStateException {
    if (isClosed) {
      throw new IllegalStateException("The temporary database has already been destroyed");
    }
    return dataSource;
  }

  /**
   * A builder class for creating a {@code TemporaryDatabase}.
   *
   * <p>Each setter modifies this {@code Builder} and returns it.
   */
  public static final class Builder {
    public static final String DEFAULT_HOST = "localhost";
    public static final int DEFAULT_PORT = 3306;
    public static final String DEFAULT_USER = "test";
    /**
     * A null password is the default.
     */
    public static final String DEFAULT_PASSWORD = null;
    private String host = DEFAULT_HOST;
    private int port = DEFAULT_PORT;
    private String user = DEFAULT_USER;
    private String password = DEFAULT_PASSWORD;

    /**
     * Changes the host that will be connected to.
     *
     * @param host the host name or address to connect to
     * @return the modified {@code Builder}
     * @throws NullPointerException if {@code host} is {@code null}
     * @throws IllegalArgumentException if {@code host} is empty
     */
    public Builder host(String host) {
      Objects.requireNonNull(host);
      if (host.isEmpty()) {
        throw new IllegalArgumentException("host cannot be empty");
      }
      this.host = host;
      return this;
    }

    /**
     * Changes the port that will be connected to.
     *
     * @param port the port number to connect to
     * @return the modified {@code Builder}
     * @throws IllegalArgumentException if {@code port} is less than 1
     */
    public Builder port(int port) {
      // Only the lower bound is checked.
      if (port < 1) {
        throw new IllegalArgumentException("port must be a positive integer");
      }
      this.port = port;
      return this;
    }

    /**
     * Changes the user that will be used when connecting to the server.
     *
     * @param user the username
     * @return the modified {@code Builder}
     * @throws NullPointerException if {@code user} is {@code null}
     * @throws IllegalArgumentException if {@code user} is empty
     */
    public Builder user(String user) {
      Objects.requireNonNull(user);
      if (user.isEmpty()) {
        throw new IllegalArgumentException("user cannot be empty");
      }
      this.user = user;
      return this;
    }

    /**
     * Changes the password that will be used when connecting to the server.
     *
     * @param password the password
     * @return the modified {@code Builder}
     */
    public Builder password(String password) {
      this.password = password;
      return this;
    }

    /**
     * A null schema skips the schema step, so the database is created empty.
     */
    public TemporaryDatabase build() throws SQLException {
      return new TemporaryDatabase(this, null);
    }

    public TemporaryDatabase build(Path schemaFile) throws IOException, SQLException {
      // Reads the whole file and rejoins its lines with the platform line separator before running
      // it as one multi-statement schema.
      return build(String.join(System.lineSeparator(), Files.readAllLines(schemaFile)));
    }

    public TemporaryDatabase build(String schema) throws SQLException {
      return new TemporaryDatabase(this, schema);
    }
  }
}
