package edu.byu.hbll.witness;

import edu.byu.hbll.witness.internal.util.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Handles spinning up and down docker-compose stacks for tests. It also performs work such as
 * reconciling covering various automatic ports to fixed ports and awaiting for services to become
 * ready.
 */
public class Environment implements Closeable {

  /** The various docker-compose yml files represented by this environment. */
  private List<Path> finalFiles = new ArrayList<>();

  /** The services that are a part of this environment. */
  private Map<String, Service> services = new HashMap<>();

  /** The closed status of this environment. */
  private volatile boolean closed = false;

  /** The file system where the docker compose files should be written to. */
  private Path tmpDir;

  /** The shutdown hook that stops the services if the JVM exits before close. */
  private Thread shutdownHook;

  /**
   * Constructs the {@link Environment}.
   *
   * @param composes the docker-compose.yml file as a {@link File}, {@link Path}, or yaml string.
   */
  public Environment(Object... composes) {
    this(Arrays.asList(composes));
  }

  /**
   * Constructs a Environment based on docker-compose files.
   *
   * @param composes the docker-compose.yml file as a {@link String}, {@link Reader}, {@link Path},
   *     or {@link File}.
   */
  public Environment(Collection<Object> composes) {

    // Make working docker-compose files
    try {
      // A temp directory holds a copy of every input, whatever its kind, so each one can be passed
      // to docker-compose as a real file with -f.
      tmpDir = Files.createTempDirectory("witness-");
      int i = 1;
      for (Object composeObj : composes) {

        String compose;
        if (composeObj instanceof String) {
          compose = (String) composeObj;
        } else if (composeObj instanceof Reader) {
          compose = IoUtils.readToString((Reader) composeObj);
        } else if (composeObj instanceof Path) {
          compose = IoUtils.readToString((Path) composeObj);
        } else if (composeObj instanceof File) {
          compose = IoUtils.readToString((File) composeObj);
        } else {
          // Any other object is taken as yaml text through its toString.
          compose = composeObj.toString();
        }

        // Files are numbered from 1 in input order. Each command lists them in that order, and
        // docker-compose merges them in the order given, with later files overriding earlier ones.
        Path composeFile = Paths.get(tmpDir.toString(), "docker-compose." + (i++) + ".yml");
        Files.write(composeFile, compose.getBytes(StandardCharsets.UTF_8));
        finalFiles.add(composeFile);
      }
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }

    // Register callback that will stop the services
    shutdownHook = new Thread(() -> close());
    Runtime.getRuntime().addShutdownHook(shutdownHook);

    // Start up services
    up();

    // Start a loop that logs out the container outputs
    startLogThread();

    // Wait for all services to start
    await();

    // Listen to active services to reconcile ports
    reconcilePorts();
  }

  /**
   * Spin up services via the docker-compose.
   *
   * <pre>
   * docker-compose up -d
   * </pre>
   */
  private void up() {
    exec("up", "-d");
  }

  /** Start background thread to print logs. */
  private void startLogThread() {
    // logs -f does not exit on its own. The thread is a daemon so it never keeps the JVM alive.
    Thread thread = new Thread(() -> exec("logs", "-f", "-t"));
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Reconcile container ports with host ports using system properties per service and container
   * port. For instance, the port properties would as such be named:
   *
   * <pre>
   * docker.foo.port
   * docker.foo.port.80
   * </pre>
   */
  private void reconcilePorts() {

    String portRegex = ".*:(\\d+)->(\\d+).*";

    for (String serviceName : getActiveServices()) {
      String info = exec(true, "ps", serviceName);
      Map<Integer, Integer> ports = new HashMap<>();
      // The ps output is split on whitespace, so each port mapping is tested as a single token.
      for (String part : info.split("\\s+")) {
        if (part.matches(portRegex)) {
          String hostPort = part.replaceAll(portRegex, "$1");
          String containerPort = part.replaceAll(portRegex, "$2");
          // With several mappings this property ends up holding the last one parsed.
          System.setProperty("docker." + serviceName + ".port", hostPort);
          System.setProperty("docker." + serviceName + ".port." + containerPort, hostPort);
          ports.put(Integer.parseInt(containerPort), Integer.parseInt(hostPort));
        }
      }

      // Services with no published ports still get an entry, with an empty map.
      services.put(serviceName, new Service(serviceName, ports));
    }
  }

  /** Wait for all the services to show that they are up and running. */
  private void await() {
    for (String service : getActiveServices()) {
      System.out.print("Awaiting " + service + " start up ... ");
      // Each service container must provide an await command that blocks until it is ready.
      // Services are awaited one after another in ps order.
      exec("exec", "-T", service, "await");
      System.out.println("done");
    }
  }

  /**
   * Spin down services and cleanup system.
   *
   * <pre>
   * docker-compose down
   * </pre>
   */
  private void down() {
    exec("down");
  }

  /**
   * Gets a list of actively running services.
   *
   * @return a list of the active services
   */
  private List<String> getActiveServices() {
    return Arrays.stream(exec(true, "ps", "--services").split("\\s+"))
        .filter(s -> !s.isEmpty())
        .collect(Collectors.toList());
  }

  /**
   * Get a particular service from this environment.
   *
   * @param name the name of the service
   * @return the service, or null if it does not exist
   */
  public Service getService(String name) {
    return services.get(name);
  }

  /**
   * Shutdown service by stopping containers and cleaning up docker resources.
   *
   * <pre>
   * docker-compose down
   * </pre>
   */
  @Override
  public void close() {
    synchronized (this) {
      // The flag makes close run once, whether called directly or by the shutdown hook. It is set
      // only after down returns, so if down throws, a later call tries again.
      if (!closed) {
        down();
        closed = true;
        try {
          Runtime.getRuntime().removeShutdownHook(shutdownHook);
        } catch (IllegalStateException e) {
          // The JVM is already shutting down
        }
        // Clean up after ourselves
        finalFiles.forEach(f -> f.toFile().delete());
        // File.delete removes a directory only when it is empty. The result is ignored.
        tmpDir.toFile().delete();
      }
    }
  }

  /**
   * Make exec easier to work with.
   *
   * @param command the command to be run
   * @return the result as a string
   */
  private String exec(String... command) {
    return exec(false, command);
  }

  /**
   * Make exec easier to work with.
   *
   * @param returnOutput if true return the output of the command, otherwise return empty string
   * @param command the command to be run
   * @return the result as a string
   */
  private String exec(boolean returnOutput, String... command) {
    return exec(returnOutput, Arrays.asList(command));
  }

  /**
   * Make exec easier to work with.
   *
   * @param returnOutput if true return the output of the command, otherwise return empty string
   * @param command the command to be run
   * @return the result as a string
   */
  private String exec(boolean returnOutput, List<String> command) {

    try {

      // Build the command line command
      List<String> fullCommand = new ArrayList<>();
      fullCommand.add("docker-compose");
      for (Path file : finalFiles) {
        fullCommand.add("-f");
        fullCommand.add(file.toString());
      }
      fullCommand.addAll(command);

      // Make a process
      ProcessBuilder pb = new ProcessBuilder(fullCommand);

      // Inherit output if not needed
      if (!returnOutput) {
        // Without captured output, stdout and stderr go straight to this JVM's console. When
        // output is returned, stderr is piped but never read.
        pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
      }

      // Print command
      for (String c : fullCommand) {
        System.out.print(c + " ");
      }
      System.out.println();

      // Start the process
      Process p = pb.start();

      if (returnOutput) {
        // Read the output
        String output = IoUtils.readToString(p.getInputStream());
        return output;
      } else {

        // Wait for the process to stop.
        try {
          // An interrupt ends the wait early without being re-raised, so the process may still be
          // running.
          int status = p.waitFor();
          if (status != 0) {
            throw new IllegalStateException(
                "Command exited with status " + status + ": " + fullCommand);
          }
        } catch (InterruptedException e) {
          // Ignore
        }

        return "";
      }
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }
}
