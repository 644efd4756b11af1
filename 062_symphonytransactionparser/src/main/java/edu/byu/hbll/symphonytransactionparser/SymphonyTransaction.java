package edu.byu.hbll.symphonytransactionparser;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import lombok.Getter;

/** Represents a single Symphony transaction entry. */
public class SymphonyTransaction {
  /**
   * split takes a regular expression, and a bare "^" is an anchor there, so the caret must be
   * quoted to split on the literal character.
   */
  public static final String FIELD_DELIMITER = Pattern.quote("^");
  public static final DateTimeFormatter TIMESTAMP_FORMATTER =
      DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

  @Getter private final String command;
  @Getter private final Instant timestamp;
  private final Map<String, String> data;

  /**
   * Constructor for a SymphonyTransaction entry.
   *
   * @param command Command value
   * @param timestamp Transaction timestamp
   * @param data Mapping of keys to their respective data values
   */
  public SymphonyTransaction(String command, Instant timestamp, Map<String, String> data) {
    this.command = command;
    this.timestamp = timestamp;
    this.data = Collections.unmodifiableMap(data);
  }

  /**
   * Parses a transaction entry string and returns a SymphonyTransaction object representing it.
   *
   * @param transaction String representation of the transaction entry
   * @return A SymphonyTransaction object representing the transaction entry
   * @throws IllegalArgumentException the transaction string is null, blank, or not parsable
   */
  public static SymphonyTransaction parse(String transaction) throws IllegalArgumentException {
    return SymphonyTransaction.parse(transaction, ZoneId.systemDefault());
  }

  /**
   * Parses a transaction entry string and returns a SymphonyTransaction object representing it.
   *
   * @param transaction String representation of the transaction entry
   * @param zoneId The ZoneId of the timestamp
   * @return A SymphonyTransaction object representing the transaction entry
   * @throws IllegalArgumentException the transaction string is null, blank, or not parsable
   */
  public static SymphonyTransaction parse(String transaction, ZoneId zoneId)
      throws IllegalArgumentException {
    // Validate input
    if (transaction == null || transaction.isEmpty())
      throw new IllegalArgumentException("Provided transaction string cannot be null or empty");
    String[] elements = transaction.split(FIELD_DELIMITER);
    // Both the timestamp and command elements must exist and be non-empty before any substring is
    // taken.
    if (elements.length < 2 || Arrays.stream(elements, 0, 2).anyMatch(String::isEmpty))
      throw new IllegalArgumentException("Input does not match expected transaction format");

    try {
      // Extract transaction timestamp
      Instant timestamp;
      try {
        // Characters 1 to 14 of the first element are the 14 digits that yyyyMMddHHmmss expects; a
        // shorter element fails here rather than in the formatter.
        timestamp =
            Instant.from(
                TIMESTAMP_FORMATTER
                    .withZone(zoneId)
                    .parse((elements[0].substring(1, 15))) // Skip the leading character
                );
      } catch (StringIndexOutOfBoundsException e) {
        throw new IllegalArgumentException(
            "Input does not match expected transaction format", e); // Invalid timestamp format
      }

      // Extract command code and remove from payload
      String commandCode;
      try {
        // Characters 3 and 4 hold the command code; for "xxxIVNQ..." the command is "IV" and the
        // element keeps "NQ..." as its first data field.
        commandCode = elements[1].substring(3, 5);
        elements[1] = elements[1].substring(5);
      } catch (IndexOutOfBoundsException e) {
        throw new IllegalArgumentException(
            "Input does not match expected transaction format", e); // Invalid command format
      }

      // Process data elements
      Map<String, String> data = new HashMap<>();
      // Starts at 1 because element 0 holds only the timestamp. When a code repeats, the later
      // value replaces the earlier one.
      for (int i = 1; i < elements.length; i++) {
        String element = elements[i];
        // A code with no value is dropped, so getDatafield returns null for it just as for an
        // absent code.
        if (element == null || element.length() <= 2) continue; // Skip non-data or remnant fields
        String code = element.substring(0, 2);
        String value = element.substring(2);
        data.put(code, value);
      }

      // Return new SymphonyTransaction instance
      return new SymphonyTransaction(commandCode, timestamp, data);
    } catch (DateTimeParseException e) {
      throw new IllegalArgumentException("Unable to parse timestamp");
    }
  }

  /**
   * Retrieves the datafield for a given key.
   *
   * @param dataCode The data field code to retrieve
   * @return The data section for the provided datafield
   */
  public String getDatafield(String dataCode) {
    return data.get(dataCode);
  }
}
