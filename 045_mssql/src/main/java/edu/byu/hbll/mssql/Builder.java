package edu.byu.hbll.mssql;

import com.microsoft.sqlserver.jdbc.SQLServerDataSource;

import java.io.IOException;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Objects;

/** Builder class to make connections to Microsoft SQL Server databases easier. */
public final class Builder {
  public static final String DEFAULT_HOST = "localhost";
  public static final int DEFAULT_PORT = 1433;
  public static final String DEFAULT_USER = "test";
  /**
   * A null password means the data source is built without one unless password() is called.
   */
  public static final String DEFAULT_PASSWORD = null;
  public static final String DEFAULT_DATABASE = "ILLData";

  private String db = DEFAULT_DATABASE;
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
   * Set the password to connect with (defaults to no password).
   *
   * @param password the password
   * @return this instance for chaining
   */
  public Builder password(String password) {
    // Not validated: null restores the no-password default, and an empty string is passed through
    // as given.
    this.password = password;
    return this;
  }

  /**
   * Set the database name to connect with (defaults to ILLData).
   *
   * @param db the database name
   * @return this instance for chaining
   */
  public Builder databaseName(String db) {
    // Not validated: null or empty names reach setDatabaseName unchanged. Only build() uses this
    // value, because temporary databases get generated names.
    this.db = db;
    return this;
  }

  /**
   * Build a DataSource to an existing database.
   *
   * @return the built DataSource
   */
  public SQLServerDataSource build() {
    // Each call returns a new data source from the current settings. No connection is opened until
    // getConnection is called, so a bad host or bad credentials surface then.
    SQLServerDataSource ds = new SQLServerDataSource();
    ds.setDatabaseName(db);
    ds.setServerName(host);
    ds.setPortNumber(port);
    ds.setUser(user);
    ds.setPassword(password);
    return ds;
  }

  /**
   * Build an empty temporary database on the configured server.
   *
   * @return the newly built temporary database
   * @throws SQLException if an error occurs connecting to the database
   */
  public TemporaryDatabase buildTempDB() throws SQLException {
    // A fresh temporary builder per call copies the current settings, so later changes here do not
    // affect databases already built. The database name set here is ignored.
    TemporaryDatabase.Builder tempDbBuilder = new TemporaryDatabase.Builder();

    return tempDbBuilder.host(host).port(port).user(user).password(password).build();
  }

  /**
   * Build a temporary database on the configured server from a schema string.
   *
   * @param schema the SQL string defining the schema
   * @return the newly built temporary database
   * @throws SQLException if an error occurs connecting to the database
   */
  public TemporaryDatabase buildTempDB(String schema) throws SQLException {
    TemporaryDatabase.Builder tempDbBuilder = new TemporaryDatabase.Builder();

    return tempDbBuilder.host(host).port(port).user(user).password(password).build(schema);
  }

  /**
   * Build a temporary database on the configured server from a schema file.
   *
   * @param schemaFile the schema file to build the temporary database with
   * @return the newly built temporary database
   * @throws SQLException if an error occurs connecting to the database
   * @throws IOException if the schema file can't be read
   */
  public TemporaryDatabase buildTempDB(Path schemaFile) throws SQLException, IOException {
    // The file is read before any database is created, so an unreadable file leaves the server
    // untouched.
    TemporaryDatabase.Builder tempDbBuilder = new TemporaryDatabase.Builder();

    return tempDbBuilder.host(host).port(port).user(user).password(password).build(schemaFile);
  }

  /**
   * Build a temporary database on the configured server from a schema file and an insert file.
   *
   * @param schemaFile the schema file to build the temporary database with
   * @param insertFile sample data inserted to the schema
   * @return the newly built temporary database
   * @throws SQLException if an error occurs connecting to the database
   * @throws IOException if either file can't be read
   */
  public TemporaryDatabase buildTempDB(Path schemaFile, Path insertFile)
      throws SQLException, IOException {
    TemporaryDatabase.Builder tempDbBuilder = new TemporaryDatabase.Builder();

    // Both files are read before the database is created, and the inserts run only after the
    // schema succeeds.
    return tempDbBuilder
        .host(host)
        .port(port)
        .user(user)
        .password(password)
        .build(schemaFile, insertFile);
  }
}
