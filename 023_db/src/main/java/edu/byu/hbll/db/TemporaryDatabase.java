package edu.byu.hbll.db;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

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
 * This class is used to create a temporary database that can be used for fast integration testing.
 * A typical usage would be to create an instance of this class as a test fixture in JUnit, then use
 * it to set up your DAO(s) and test them. This class faciilitates fresh test databases for each
 * test class.
 *
 * <p>By default, the schema for the temporary database is empty. If you would like a schema, be
 * sure to copy the schema file into the test resources folder and use the {@link Builder#build(Path)}
 * method in order to build your instance. Otherwise, there will be no tables and the unit test
 * database still won't be very helpful.
 *
 * <p>The test database name is auto generated to prevent collisions between other active test
 * databases. This also means that any current data in the database will be lost.
 */
public class TemporaryDatabase implements AutoCloseable {

  /** DataSource that points to the temporary database. */
  private final DataSource dataSource;

  /** The name of the temporary database. */
  private final String databaseName;

  /** Boolean representing whether or not the `close` method has been called yet. */
  private boolean isClosed = false;

  /**
   * Construct with the builder and schema information.
   *
   * @param builder The builder contains connection specific details for connecting to the MySQL
   * 		server
   * @param schema The schema contains raw SQL to set up the schema. RECOMMENDED that you build this in a resource file instead of in code.
   */
  private TemporaryDatabase(Builder builder, String schema) throws SQLException {

    MysqlDataSource mysqlDataSource = new MysqlDataSource();
    mysqlDataSource.setServerName(builder.host);
    mysqlDataSource.setPort(builder.port);
    mysqlDataSource.setUser(builder.user);
    mysqlDataSource.setPassword(builder.password);

    // The name is the user name, an underscore and a random int from 0 up to Integer.MAX_VALUE,
    // for example "test_123456789". The user name therefore ends up inside the backquoted
    // identifiers used below.
    String databaseName = builder.user + "_" + new Random().nextInt(Integer.MAX_VALUE);
    // The database is created before the fields are assigned. If creation throws, the constructor
    // fails and no instance exists to close.
    createDatabase(mysqlDataSource, databaseName, schema);

    this.dataSource = mysqlDataSource;
    this.databaseName = databaseName;
  }

  /**
   * Creates a new temporary database with the supplied schema. Re-sets the `URL` property of the
   * dataSource so that it points to the temporary database.
   *
   * @param mysqlDataSource The datasource that we can use to make the connections to create the
   * 		database.
   * @param databaseName The name of the database the function is going to create.
   * @param databaseSchema The raw SQL that will be used to set up the schema. Recommend that you
   * 		provide this via a resource file instead of in-code.
   */
  private void createDatabase(MysqlDataSource mysqlDataSource, String databaseName, String databaseSchema) throws SQLException {

    // The name is backquoted because it is an identifier built from the user name and cannot be a
    // bound parameter.
    String createDatabaseSql = "CREATE DATABASE `" + databaseName + "` DEFAULT CHARACTER SET utf8 COLLATE utf8_general_ci";

    // The data source has no database in its URL yet, so this connection works at server level.
    try (Connection connection = mysqlDataSource.getConnection();
        PreparedStatement statement = connection.prepareStatement(createDatabaseSql); ) {
      statement.execute();
    }

    // now that the database is created, set up the URL - leveraging a simple string concatenation
    mysqlDataSource.setURL(mysqlDataSource.getURL() + databaseName);

    // set up the schema
    if (databaseSchema != null) {
      // set allow multi queries to true so we can run the whole script
      mysqlDataSource.setAllowMultiQueries(true);
      try (Connection conn = mysqlDataSource.getConnection();
          PreparedStatement statement = conn.prepareStatement(databaseSchema); ) {
        statement.execute();
      } catch (SQLException e) {
        try (Connection dropConn = mysqlDataSource.getConnection();
            PreparedStatement drop = dropConn.prepareStatement("DROP DATABASE `" + databaseName + "`"); ) {
          drop.execute();
        } catch (SQLException dropException) {
          e.addSuppressed(dropException);
        }
        throw e;
      }
      // now that we ran the script, set allow multi queries back to false
      mysqlDataSource.setAllowMultiQueries(false);
    }
  }

  /** Closing the connection will clean up the temporary database. */
  @Override
  public void close() throws SQLException {
    // The drop runs before the flag is set. If it throws, the instance stays open, getDataSource
    // keeps working and close can be called again.
    teardownDatabase();
    isClosed = true;
  }

  /**
   * Drops the temporary database from where it was created.
   */
  private void teardownDatabase() throws SQLException {

    // The data source URL already names this database, and the same connection settings are used
    // to drop it.
    String dropDatabaseSql = "DROP DATABASE `" + databaseName + "`";

    try (Connection connection = dataSource.getConnection();
        PreparedStatement statement = connection.prepareStatement(dropDatabaseSql); ) {
      statement.execute();
    }
  }

  /** @return A {@link DataSource} pointing the tests toward the temporary database that was created. */
  public DataSource getDataSource() throws IllegalStateException {
    // After a successful close, the data source points at a dropped database, so access is refused
    // instead.
    if (isClosed) {
      throw new IllegalStateException("The temporary database has already been destroyed");
    }
    return dataSource;
  }

  /** Builder for this class. */
  public static class Builder {

    /** The default host that this connection will be made to. */
    public static final String DEFAULT_HOST = "localhost";
    /** The default port that the connection will be made on. */
    public static final int DEFAULT_PORT = 3306;
    /** The default user that the connection will be attempted as.*/
    public static final String DEFAULT_USER = "test";
    /** The default password for the `DEFAULT_USER`*/
    public static final String DEFAULT_PASSWORD = null;

    /** The hostname or IP address where the connection is going to be made. */
    private String host = DEFAULT_HOST;
    /** The port number that the connection will be made on. */
    private int port = DEFAULT_PORT;
    /** The name of the user that the connection is going to be made as.*/
    private String user = DEFAULT_USER;
    /** The password for the `DEFAULT_USER` */
    private String password = DEFAULT_PASSWORD;

    public Builder() {}

    /**
     * @param host The hostname or IP address where the connection is going to be made.
     * @return The builder for chaining additional config values.
     * @throws NullPointerException If host is null
     * @throws IllegalArgumentException If host is empty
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
     * @param port The port that the client will try to connect on.
     * @return The current builder for chaining additional config values.
     */
    public Builder port(int port) {
      // Only zero and negatives are rejected; there is no upper bound check.
      if (port < 1) {
        throw new IllegalArgumentException("port must be a positive integer");
      }
      this.port = port;
      return this;
    }

    /**
     * @param user The user that the connection will be made as.
     * @return The current builder for chaining additional config values.
     * @throws NullPointerException If user is null
     * @throws IllegalArgumentException If user is empty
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
     * @param password The password for the user that the connection will be made as.
     * @return The current builder for chaining additional config values.
     */
    public Builder password(String password) {
      // Null is accepted and is also the default.
      this.password = password;
      return this;
    }

    /**
     * Build a TemporaryDatabase that has an empty schema.
     *
     * @return A temporary database with an empty schema.
     */
    public TemporaryDatabase build() throws SQLException {
      // A null schema skips the schema step entirely, leaving the database without tables.
      return new TemporaryDatabase(this, null);
    }

    /**
     * Build a TemporaryDatabase that gets the schema from a file.
     *
     * @param schemaFile The file containing an SQL schema that this test database will have.
     * @return A temporary database with a schema that was set up via a file.
     * @throws IOException If there is a failure to read the file.
     */
    public TemporaryDatabase build(Path schemaFile) throws IOException, SQLException {
      // Lines are rejoined with the platform separator. An empty file still gives a non-null
      // schema, so the schema step runs.
      return build(String.join(System.lineSeparator(), Files.readAllLines(schemaFile)));
    }

    /**
     * Build a TemporaryDatabase that gets a schema from a raw SQL string.
     *
     * @param schema The SQL statement(s) to set up the schema.
     * @return A temporary database with a schema that was set up via the parameter.
     */
    public TemporaryDatabase build(String schema) throws SQLException {
      return new TemporaryDatabase(this, schema);
    }
  }
}
