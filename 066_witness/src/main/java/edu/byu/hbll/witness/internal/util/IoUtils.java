/*
 * Reads streams, readers and files into UTF-8 strings, and saves or loads values as files, with
 * writeFile and readFile using the type of the given value to choose between String and byte
 * array.
 */
package edu.byu.hbll.witness.internal.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

public class IoUtils {

  public static String readToString(InputStream in) {
    return readToString(new InputStreamReader(in, StandardCharsets.UTF_8));
  }

  /**
   * Joining lines drops the line terminators and rejoins with \n, so "a\r\nb\n" becomes "a\nb";
   * the Path version keeps the bytes unchanged.
   */
  public static String readToString(Reader reader) {
    return new BufferedReader(reader).lines().collect(Collectors.joining("\n"));
  }

  public static String readToString(Path path) {
    try {
      return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  public static String readToString(File file) {
    return readToString(file.toPath());
  }

  /**
   * The value must be a String, stored as UTF-8, or a byte array; missing parent directories are
   * created first.
   */
  public static void writeFile(Path file, Object actual) {
    if (actual instanceof String) {
      try {
        actual = ((String) actual).getBytes("utf8");
      } catch (UnsupportedEncodingException ex) {
        throw new InternalError(ex);
      }
    }
    try {
      Files.createDirectories(file.getParent());
      Files.write(file, (byte[]) actual);
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  public static Object readFile(Path file, Object actual) {
    try {
      byte[] expected = Files.readAllBytes(file);
      // The actual value only picks the return type: a String yields decoded text, anything else
      // the raw bytes.
      if (!(actual instanceof String)) {
        return expected;
      }
      return new String(expected, "utf8");
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }
}
