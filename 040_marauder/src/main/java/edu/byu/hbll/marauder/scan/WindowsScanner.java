/*
 * Builds the same Signal list as the airport-based scanner. Both inputs come from batch scripts,
 * given as paths relative to the working directory, and the noise line and network lines are
 * parsed the same way.
 */
package edu.byu.hbll.marauder.scan;

import edu.byu.hbll.marauder.db.Signal;

import java.util.List;
import java.util.stream.Collectors;

public class WindowsScanner implements Scanner {

  @Override
  public List<Signal> scan() throws Exception {
    // Noise is read first because every signal strength below subtracts it.
    List<String> airporti = ScanUtils.readStdIn("src/test/resources/airporti.bat");
    List<String> airports = ScanUtils.readStdIn("src/test/resources/airports.bat");

    // noise floor: value after the colon on the agrCtlNoise line
    float noise =
        airporti
            .stream()
            .filter(
                s -> {
                  return s.contains("agrCtlNoise");
                })
            .map(
                s -> {
                  return s.replaceAll(".*:\\s*(\\S+).*", "$1");
                })
            .map(
                s -> {
                  return Float.parseFloat(s);
                })
            .findFirst()
            .get();

    // each scan line: SSID, BSSID, RSSI, ...; signal strength is RSSI relative to noise
    List<Signal> signals =
        airports
            .stream()
            .filter(
                s -> {
                  return s.contains("BYUSecure") || s.contains("BYUGuest");
                })
            .map(s -> s.trim().split("\\s+"))
            .map(
                s -> {
                  // A line whose third token isn't a number makes parseFloat throw, which fails
                  // the whole scan.
                  return new Signal(s[1], Float.parseFloat(s[2]) - noise);
                })
            .collect(Collectors.toList());

    return signals;
  }
}
