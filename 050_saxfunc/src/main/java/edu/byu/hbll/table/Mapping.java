package edu.byu.hbll.table;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;

/**
 * Looks up rows of tab-delimited mapping files. Each file is read once and kept, and read again
 * when it changes on disk.
 */
public class Mapping {

  private final Map<String, Table> tables = new ConcurrentHashMap<>();

  /**
   * Creates a mapping. Files are read on the caller's thread, so no thread is started.
   *
   * @param threadFactory kept for callers that pass one
   */
  public Mapping(ThreadFactory threadFactory) {}

  /**
   * Finds the rows whose key columns equal the keys.
   *
   * @param filename the tab-delimited file
   * @param keys the keys, one per key column
   * @param keyColumns the (0-based) columns compared with the keys
   * @param valueColumns the (0-based) columns returned for each matching row
   * @return the value cells of every matching row, in file order; a missing cell is empty
   */
  public String[][] get(String filename, String[] keys, int[] keyColumns, int[] valueColumns) {
    List<String[]> rows = table(filename).rows;
    List<String[]> result = new ArrayList<>();
    for (String[] row : rows) {
      boolean match = true;
      for (int i = 0; i < keyColumns.length && match; i++) {
        match = i < keys.length && keys[i].equals(cell(row, keyColumns[i]));
      }
      if (match) {
        String[] values = new String[valueColumns.length];
        for (int i = 0; i < valueColumns.length; i++) {
          values[i] = cell(row, valueColumns[i]);
        }
        result.add(values);
      }
    }
    return result.toArray(new String[0][]);
  }

  /** Forgets every file read so far. */
  public void shutdown() {
    tables.clear();
  }

  private Table table(String filename) {
    Path path = Paths.get(filename);
    try {
      FileTime modified = Files.getLastModifiedTime(path);
      return tables.compute(filename, (name, table) -> table != null && table.modified.equals(modified)
          ? table : new Table(modified, read(path)));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static List<String[]> read(Path path) {
    try {
      List<String[]> rows = new ArrayList<>();
      for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
        rows.add(line.split("\t", -1));
      }
      return rows;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static String cell(String[] row, int column) {
    return column < row.length ? row[column] : "";
  }

  private static class Table {
    private final FileTime modified;
    private final List<String[]> rows;

    private Table(FileTime modified, List<String[]> rows) {
      this.modified = modified;
      this.rows = rows;
    }
  }
}
