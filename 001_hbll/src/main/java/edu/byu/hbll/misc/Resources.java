package edu.byu.hbll.misc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.experimental.UtilityClass;

/** Reads and extracts class path resources, from folders or jars alike. */
@UtilityClass
public class Resources {

  /**
   * Finds a resource with the context class loader, else with this class's loader.
   *
   * @param name the resource name, e.g. {@code dir/file.txt}
   * @return its URL, or null if there is none
   */
  public static URL getResourceUrl(String name) {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    URL url = loader == null ? null : loader.getResource(name);
    return url != null ? url : Resources.class.getClassLoader().getResource(name);
  }

  /** Reads a resource as UTF-8 text. */
  public static String readString(String name) throws IOException {
    return readString(name, StandardCharsets.UTF_8);
  }

  /** Reads a resource as text. */
  public static String readString(String name, Charset charset) throws IOException {
    try (InputStream in = open(name)) {
      return new String(in.readAllBytes(), charset);
    }
  }

  /**
   * Copies a resource into a new temporary folder.
   *
   * @param name a resource file or folder
   * @return the new folder, holding the copied file or the copied folder's contents
   */
  public static Path extract(String name) throws IOException {
    Path dir = Files.createTempDirectory("resource.");
    extract(name, dir, true);
    return dir;
  }

  /**
   * Copies a resource into a folder: a file into {@code dir/<file name>}, a folder's contents
   * (recursively) into {@code dir}.
   *
   * @param name a resource file or folder
   * @param dir the target folder
   * @param replaceExisting whether to replace files already there; else they are kept
   */
  public static void extract(String name, Path dir, boolean replaceExisting) throws IOException {
    URL url = getResourceUrl(name);
    if (url == null) {
      throw new FileNotFoundException(name);
    }
    try {
      if ("jar".equals(url.getProtocol())) {
        try (FileSystem fs = FileSystems.newFileSystem(url.toURI(), Collections.emptyMap())) {
          copy(fs.getPath(name), dir, replaceExisting);
        }
      } else {
        copy(Paths.get(url.toURI()), dir, replaceExisting);
      }
    } catch (URISyntaxException e) {
      throw new IOException(e);
    }
  }

  private static void copy(Path source, Path dir, boolean replaceExisting) throws IOException {
    Files.createDirectories(dir);
    if (!Files.isDirectory(source)) {
      copyFile(source, dir.resolve(source.getFileName().toString()), replaceExisting);
      return;
    }
    List<Path> paths;
    try (Stream<Path> walk = Files.walk(source)) {
      paths = walk.collect(Collectors.toList());
    }
    for (Path path : paths) {
      Path target = dir.resolve(source.relativize(path).toString());
      if (Files.isDirectory(path)) {
        Files.createDirectories(target);
      } else {
        copyFile(path, target, replaceExisting);
      }
    }
  }

  private static void copyFile(Path source, Path target, boolean replaceExisting)
      throws IOException {
    if (replaceExisting) {
      Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
    } else if (!Files.exists(target)) {
      Files.copy(source, target);
    }
  }

  private static InputStream open(String name) throws IOException {
    URL url = getResourceUrl(name);
    if (url == null) {
      throw new FileNotFoundException(name);
    }
    return url.openStream();
  }
}
