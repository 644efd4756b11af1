/*
 * Collects Wi-Fi readings by running the airport tool twice. The -I output gives the noise floor.
 * The -s output gives one Signal for each line naming either network, with its strength measured
 * above that floor.
 */
package edu.byu.hbll.marauder.scan;

import edu.byu.hbll.marauder.db.Signal;

import java.util.List;
import java.util.stream.Collectors;

public class MacScanner implements Scanner {

  @Override
  public List<Signal> scan() throws Exception {
    List<String> airporti = ScanUtils.readStdIn("airport -I");
    List<String> airports = ScanUtils.readStdIn("airport -s");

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
                  // The greedy .* reaches the last colon, so "agrCtlNoise: -92" becomes "-92"; the
                  // get() below throws if no line matched.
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
                  // The second token becomes the Signal's first argument, and the third is the
                  // RSSI; an RSSI of -60 against noise of -92 gives 32.
                  return new Signal(s[1], Float.parseFloat(s[2]) - noise);
                })
            .collect(Collectors.toList());

    return signals;
  }
}
