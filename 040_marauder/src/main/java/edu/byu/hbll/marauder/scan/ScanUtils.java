package edu.byu.hbll.marauder.scan;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.stream.Collectors;

public class ScanUtils {

  /**
   * The scanner of this system: the .bat scripts on Windows, else the airport tool.
   */
  public static Scanner getScanner() {
    return System.getProperty("os.name").startsWith("Windows") ? new WindowsScanner() : new MacScanner();
  }

  /**
   * Runs a command (words separated by spaces) and returns the lines it prints.
   */
  public static List<String> readStdIn(String command) throws Exception {
    Process process = new ProcessBuilder(command.split(" ")).redirectErrorStream(true).start();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
      List<String> lines = reader.lines().collect(Collectors.toList());
      process.waitFor();
      return lines;
    }
  }
}
