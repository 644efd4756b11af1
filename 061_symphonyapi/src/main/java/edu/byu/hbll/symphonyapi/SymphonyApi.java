/*
 * Runs programs from a Symphony installation's Bin directory through Apache Commons Exec and
 * returns their output as streams. Factory builds a SymphonyApi whose CommandLine points at one
 * program and carries a fixed environment. Callers add arguments, optionally set a timeout, then
 * call execute with text lines, a Reader or an InputStream. The process runs asynchronously:
 * execute returns a Response at once, which is both the result handler to wait on and the source
 * of the piped stdout and stderr.
 */
package edu.byu.hbll.symphonyapi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Reader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecuteResultHandler;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.io.input.ReaderInputStream;

public class SymphonyApi {

  private final Map<String, String> environment;

  /**
   * Mutable and reused by every execute call on this instance, so arguments added through
   * addArguments accumulate and are seen by later runs; getCommand exposes this same object.
   */
  private final CommandLine command;

  // -1 means no timeout
  private long timeoutMilliseconds = -1;

  /**
   * Protected, so instances come from Factory or subclasses; the map is held as a read-only view.
   */
  protected SymphonyApi(String command, Map<String, String> environment) {
    this.environment = Collections.unmodifiableMap(environment);
    this.command = new CommandLine(command);
  }

  public SymphonyApi addArguments(String... args) {
    command.addArguments(args);
    return this;
  }

  public SymphonyApi setTimeout(Duration duration) {
    // A null duration restores -1, which ExecuteWatchdog treats as no timeout; otherwise the
    // duration is converted to milliseconds, so 90 seconds gives 90000.
    timeoutMilliseconds = duration == null ? -1 : duration.toMillis();
    return this;
  }

  public CommandLine getCommand() {
    return command;
  }

  public Response execute(String... inputs) throws IOException {
    StringBuilder preparedInput = new StringBuilder();
    for (String input : inputs) {
      preparedInput.append(input);
      // Each input becomes one line: where the separator is \n, inputs "a" and "b\n" yield
      // "a\nb\n". With no inputs, stdin is empty.
      if (!input.endsWith(System.lineSeparator())) {
        preparedInput.append(System.lineSeparator());
      }
    }

    InputStream stdin = new ByteArrayInputStream(preparedInput.toString().getBytes("UTF-8"));
    return execute(stdin);
  }

  public Response execute(Reader reader) throws IOException {
    // ReaderInputStream built without a charset encodes with the platform default charset, unlike
    // the UTF-8 used by the String overload.
    InputStream stdin = new ReaderInputStream(reader);
    return execute(stdin);
  }

  public Response execute(InputStream stdin) throws IOException {
    PipedOutputStream stdout = new PipedOutputStream();
    PipedOutputStream stderr = new PipedOutputStream();
    // The Response is created first because its constructor connects the read ends of both pipes,
    // so the pump threads write into pipes that are already connected.
    Response response = new Response(stdout, stderr);

    PumpStreamHandler streamHandler = new PumpStreamHandler(stdout, stderr, stdin);

    Executor executor = new DefaultExecutor();
    executor.setStreamHandler(streamHandler);
    executor.setWatchdog(new ExecuteWatchdog(timeoutMilliseconds));
    // Returns without waiting for the process, and the Response is notified of completion or
    // failure. Pump threads block once a pipe buffer fills, so callers should read stdout and
    // stderr while the process runs, then wait on the Response for the exit value.
    executor.execute(command, environment, response);

    return response;
  }

  public static final class Response extends DefaultExecuteResultHandler {

    private final InputStream stdout;
    private final InputStream stderr;

    public Response(PipedOutputStream stdout, PipedOutputStream stderr) throws IOException {
      this.stdout = new PipedInputStream(stdout);
      this.stderr = new PipedInputStream(stderr);
    }

    public InputStream getStdout() {
      return stdout;
    }

    public InputStream getStderr() {
      return stderr;
    }
  }

  public static class Factory {

    public static Path DEFAULT_UNICORN_DIRECTORY = Paths.get("/s/sirsi");
    public static Path UNICORN_BIN_DIRECTORY = Paths.get("Bin");

    private final Path unicornDirectory;
    private final Map<String, String> environment;

    public Factory() {
      this(null);
    }

    public Factory(Path unicornDirectory) {
      this(unicornDirectory, null);
    }

    public Factory(Path unicornDirectory, Map<String, String> environment) {
      // Null arguments fall back to the default directory and an empty environment, so every
      // SymphonyApi built here gets a non-null map.
      this.unicornDirectory = unicornDirectory != null ? unicornDirectory : DEFAULT_UNICORN_DIRECTORY;
      this.environment = environment != null ? Collections.unmodifiableMap(environment) : Collections.emptyMap();
    }

    /**
     * Each program method builds a fresh SymphonyApi for <directory>/Bin/<name>, for example
     * /s/sirsi/Bin/selcatalog by default; the instances share this factory's environment but each
     * has its own CommandLine.
     */
    public SymphonyApi selcatalog() {
      return new SymphonyApi(
        unicornDirectory.resolve(UNICORN_BIN_DIRECTORY)
          .resolve(Paths.get("selcatalog"))
          .toString(),
        environment
      );
    }

    public SymphonyApi selcallnum() {
      return new SymphonyApi(
        unicornDirectory.resolve(UNICORN_BIN_DIRECTORY)
          .resolve(Paths.get("selcallnum"))
          .toString(),
        environment
      );
    }

    public SymphonyApi selitem() {
      return new SymphonyApi(
        unicornDirectory.resolve(UNICORN_BIN_DIRECTORY)
          .resolve(Paths.get("selitem"))
          .toString(),
        environment
      );
    }

    public SymphonyApi selfund() {
      return new SymphonyApi(
        unicornDirectory.resolve(UNICORN_BIN_DIRECTORY)
          .resolve(Paths.get("selfund"))
          .toString(),
        environment
      );
    }

    public SymphonyApi selfundcyc() {
      return new SymphonyApi(
        unicornDirectory.resolve(UNICORN_BIN_DIRECTORY)
          .resolve(Paths.get("selfundcyc"))
          .toString(),
        environment
      );
    }

    public SymphonyApi selfunding() {
      return new SymphonyApi(
        unicornDirectory.resolve(UNICORN_BIN_DIRECTORY)
          .resolve(Paths.get("selfunding"))
          .toString(),
        environment
      );
    }

    public SymphonyApi selorder() {
      return new SymphonyApi(
        unicornDirectory.resolve(UNICORN_BIN_DIRECTORY)
          .resolve(Paths.get("selorder"))
          .toString(),
        environment
      );
    }

    public SymphonyApi selorderlin() {
      return new SymphonyApi(
        unicornDirectory.resolve(UNICORN_BIN_DIRECTORY)
          .resolve(Paths.get("selorderlin"))
          .toString(),
        environment
      );
    }

    public SymphonyApi authdump() {
      return new SymphonyApi(
        unicornDirectory.resolve(UNICORN_BIN_DIRECTORY)
          .resolve(Paths.get("authdump"))
          .toString(),
        environment
      );
    }

    public SymphonyApi loadflatuser() {
      return new SymphonyApi(
        unicornDirectory.resolve(UNICORN_BIN_DIRECTORY)
          .resolve(Paths.get("loadflatuser"))
          .toString(),
        environment
      );
    }

    public SymphonyApi selauthority() {
      return custom("selauthority");
    }

    /**
     * The name is resolved like the fixed programs, but an absolute path passed here replaces the
     * directory entirely, as Path.resolve does.
     */
    public SymphonyApi custom(String command) {
      return new SymphonyApi(
        unicornDirectory.resolve(UNICORN_BIN_DIRECTORY)
          .resolve(Paths.get(command))
          .toString(),
        environment
      );
    }
  }
}
