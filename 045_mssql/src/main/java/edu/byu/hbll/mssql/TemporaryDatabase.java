package edu.byu.hbll.mssql;

import com.microsoft.sqlserver.jdbc.SQLServerDataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Random;

import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;

/** Creates a temporary MSSQL database for the purpose of testing code. */
public final class TemporaryDatabase implements AutoCloseable {
  private final DataSource dataSource;
  private final String databaseName;
  private boolean isClosed = false;

  private TemporaryDatabase(Builder builder, String schema) throws SQLException {
    SQLServerDataSource sqlserverDataSource = new SQLServerDataSource();
    sqlserverDataSource.setServerName(builder.host);
    sqlserverDataSource.setPortNumber(builder.port);
    sqlserverDataSource.setUser(builder.user);
    sqlserverDataSource.setPassword(builder.password);
    // Size 0 turns off the driver's prepared-statement cache for connections from this data
    // source.
    sqlserverDataSource.setStatementPoolingCacheSize(0);
    // The name is the user plus a random non-negative int, e.g. user test gives test_1804289383.
    // Uniqueness is not checked, and a name already on the server makes CREATE DATABASE throw.
    String databaseName = builder.user + '_' + new Random().nextInt(Integer.MAX_VALUE);
    createDatabase(sqlserverDataSource, databaseName, schema);
    // Fields are assigned only after the database and schema are created, so any failure returns
    // no instance.
    dataSource = sqlserverDataSource;
    this.databaseName = databaseName;
  }

  private TemporaryDatabase(Builder builder, String schema, String insert) throws SQLException {
    SQLServerDataSource sqlserverDataSource = new SQLServerDataSource();
    sqlserverDataSource.setServerName(builder.host);
    sqlserverDataSource.setPortNumber(builder.port);
    sqlserverDataSource.setUser(builder.user);
    sqlserverDataSource.setPassword(builder.password);
    sqlserverDataSource.setStatementPoolingCacheSize(0);
    String databaseName = builder.user + '_' + new Random().nextInt(Integer.MAX_VALUE);
    createDatabase(sqlserverDataSource, databaseName, schema, insert);
    dataSource = sqlserverDataSource;
    this.databaseName = databaseName;
  }

  /** Quotes a database name as a bracketed SQL Server identifier. */
  private static String quoteIdentifier(String name) {
    // Doubling ']' keeps the name a single identifier, e.g. a]b becomes [a]]b].
    return "[" + name.replace("]", "]]") + "]";
  }

  private void createDatabase(
      SQLServerDataSource sqlserverDataSource, String databaseName, String databaseSchema)
      throws SQLException {

    QueryRunner runner = new QueryRunner(sqlserverDataSource);
    // CI_AI makes comparisons in the new database case- and accent-insensitive, whatever the
    // server default is.
    String createDatabaseSql =
        "CREATE DATABASE " + quoteIdentifier(databaseName) + " COLLATE Latin1_General_CI_AI";
    // This runs before setDatabaseName, so this connection uses the login's default database.
    // Afterwards every new connection from the same data source targets the new database.
    runner.update(createDatabaseSql);
    sqlserverDataSource.setDatabaseName(databaseName);

    if (databaseSchema != null) {
      QueryRunner newRunner = new QueryRunner(sqlserverDataSource);
      // The whole schema is sent as one batch. GO separators belong to client tools and are not
      // accepted by the server.
      newRunner.update(databaseSchema);
    }
  }

  private void createDatabase(
      SQLServerDataSource sqlServerDataSource,
      String databaseName,
      String databaseSchema,
      String insertSql)
      throws SQLException {
    QueryRunner runner = new QueryRunner(sqlServerDataSource);
    String createDatabaseSql =
        "CREATE DATABASE " + quoteIdentifier(databaseName) + " COLLATE Latin1_General_CI_AI";
    runner.update(createDatabaseSql);
    sqlServerDataSource.setDatabaseName(databaseName);

    if (databaseSchema != null) {
      QueryRunner newRunner = new QueryRunner(sqlServerDataSource);
      newRunner.update(databaseSchema);

      // Inserts run only when a schema was given, and only after the schema batch completes.
      if (insertSql != null) {
        newRunner.update(insertSql);
      }
    }
  }

  @Override
  public void close() throws SQLException {
    QueryRunner run = new QueryRunner(dataSource);
    // The data source points at the temporary database, so the drop switches to master first,
    // since SQL Server cannot drop the database the session is using. isClosed is set only after
    // the drop succeeds, and a second close runs the drop again.
    run.update("USE master; DROP DATABASE " + quoteIdentifier(databaseName));
    isClosed = true;
  }

  /**
   * Get the data source for the temporary database.
   *
   * @return the data source for the temporary database
   * @throws IllegalStateException if the temporary database has already been destroyed
   */
  public DataSource getDataSource() throws IllegalStateException {
    // Both getters refuse access once close has dropped the database.
    if (isClosed) {
      throw new IllegalStateException("The temporary database has already been destroyed");
    }
    return dataSource;
  }

  /**
   * Get the name of the temporary database.
   *
   * @return the name of the temporary database
   * @throws IllegalStateException if the temporary database has already been destroyed
   */
  public String getDatabaseName() throws IllegalStateException {
    if (isClosed) {
      throw new IllegalStateException("The temporary database has already been destroyed");
    }
    return databaseName;
  }

  /** Builder for the temporary database. */
  public static final class Builder {
    /**
     * These are the same defaults as the outer Builder, which always passes its own values
     * explicitly.
     */
    public static final String DEFAULT_HOST = "localhost";
    public static final int DEFAULT_PORT = 1433;
    public static final String DEFAULT_USER = "test";
    public static final String DEFAULT_PASSWORD = null;

    private String host = DEFAULT_HOST;
    private int port = DEFAULT_PORT;
    private String user = DEFAULT_USER;
    private String password = DEFAULT_PASSWORD;

    /**
     * Set the host name (default localhost).
     *
     * @param host the host name
     * @return this instance for chaining
     * @throws IllegalArgumentException if host is empty
     * @throws NullPointerException if host is null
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
     * Set the port to connect to (default 1433).
     *
     * @param port the port to connect to
     * @return this instance for chaining
     * @throws IllegalArgumentException if the port number is not positive
     */
    public Builder port(int port) {
      if (port < 1) {
        throw new IllegalArgumentException("port must be a positive integer");
      }
      this.port = port;
      return this;
    }

    /**
     * Set the username to connect with (default test).
     *
     * @param user the username
     * @return this instance for chaining
     * @throws IllegalArgumentException if the user is empty
     * @throws NullPointerException if the user is null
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
     * Set the password to connect with (default no password).
     *
     * @param password the password
     * @return this instance for chaining
     */
    public Builder password(String password) {
      this.password = password;
      return this;
    }

    /**
     * Build an empty temporary database.
     *
     * @return the newly built temporary database
     * @throws SQLException if an error occurs connecting to the database
     */
    public TemporaryDatabase build() throws SQLException {
      return new TemporaryDatabase(this, null);
    }

    /**
     * Build a temporary database from a schema file.
     *
     * @param schemaFile the schema file to build the temporary database with
     * @return the newly built temporary database
     * @throws IOException if the schema file can't be read
     * @throws SQLException if an error occurs connecting to the database
     */
    public TemporaryDatabase build(Path schemaFile) throws IOException, SQLException {
      // Files.readAllLines decodes UTF-8. Lines are rejoined with the platform separator, so a
      // trailing newline is dropped.
      return build(String.join(System.lineSeparator(), Files.readAllLines(schemaFile)));
    }

    /**
     * Build a temporary database from a schema file and an insert file.
     *
     * @param schemaFile the schema file to build the temporary database with
     * @param insertFile sample data inserted to the schema
     * @return the newly built temporary database
     * @throws IOException if either file can't be read
     * @throws SQLException if an error occurs connecting to the database
     */
    public TemporaryDatabase build(Path schemaFile, Path insertFile)
        throws IOException, SQLException {
      // Both files are read before the constructor touches the server, so an IOException leaves no
      // database behind.
      return new TemporaryDatabase(
          this,
          String.join(System.lineSeparator(), Files.readAllLines(schemaFile)),
          String.join(System.lineSeparator(), Files.readAllLines(insertFile)));
    }

    /**
     * Build a temporary database from a schema string.
     *
     * @param schema the SQL string defining the schema
     * @return the newly built temporary database
     * @throws SQLException if an error occurs connecting to the database
     */
    public TemporaryDatabase build(String schema) throws SQLException {
      return new TemporaryDatabase(this, schema);
    }
  }
}
