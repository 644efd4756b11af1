package edu.byu.hbll.saxfunc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.Int64Value;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A collection of XSLT functions for Saxon.
 * 
 */
public class Functions {

  /**
   * Streams logger.
   */
  static final Logger logger = LoggerFactory.getLogger(Functions.class);

  /**
   * Every function in this package builds its QName from NAMESPACE and PREFIX, so a stylesheet
   * must bind a prefix to this URI to call them.
   */
  public static final String NAMESPACE = "http://lib.byu.edu/extension";

  public static final String PREFIX = "libx";

  /**
   * Constructor.
   * 
   */
  public Functions() {
    // do nothing
  }

  /**
   * Creates a list of all the supported functions.
   * 
   * @return the list
   */
  public static Collection<ExtensionFunctionDefinition> newFunctions() {
    // Uses the JDK default thread factory for the lookup function's mapping.
    return newFunctions(Executors.defaultThreadFactory());
  }

  /**
   * Creates a list of all the supported functions.
   * 
   * @return the list
   */
  public static Collection<ExtensionFunctionDefinition> newFunctions(ThreadFactory threadFactory) {
    // Each call returns a new list of new function instances, so every LookupFunction created here
    // gets its own Mapping.
    Collection<ExtensionFunctionDefinition> functions = new ArrayList<>();
    functions.add(new HashFunction());
    functions.add(new LookupFunction(threadFactory));
    functions.add(new ParseMarcHoldingsFunction());
    functions.add(new ScrubFunction());

    return functions;
  }

  /**
   * Gets the string value of a sequence.
   * 
   * @param sequence the sequence
   * @return the string value of the sequence
   */
  public static String stringValue(Sequence sequence) {
    return stringValue(sequence, "");
  }

  /**
   * Gets the string value of a sequence.
   * 
   * @param sequence the sequence
   * @return the string value of the sequence
   */
  public static String stringValue(Sequence sequence, String defaultValue) {
    // Any failure, including one thrown while iterating the sequence, is logged at warn and yields
    // defaultValue instead of propagating.
    try {
      String[] values = stringValues(sequence);

      // A null or empty sequence gives defaultValue. Several items are joined with single spaces,
      // e.g. ("a", "b", "c") becomes "a b c".
      if (values.length == 0) {
        return defaultValue;
      } else if (values.length == 1) {
        return values[0];
      } else {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
          builder.append(values[i]);
          if (i + 1 < values.length) {
            builder.append(" ");
          }
        }
        return builder.toString();
      }
    } catch (Exception e) {
      logger.warn(e.toString());
      return defaultValue;
    }
  }

  /**
   * Gets the long value of a sequence.
   * 
   * @param sequence the sequence
   * @return the long value of the sequence
   */
  public static Long longValue(Sequence sequence) {
    return longValue(sequence, 0);
  }

  /**
   * Gets the long value of a sequence.
   * 
   * @param sequence the sequence
   * @return the long value of the sequence
   */
  public static Long longValue(Sequence sequence, long defaultValue) {
    try {
      String stringValue = stringValue(sequence);
      // An empty, non-numeric or out-of-range string throws here and falls back to defaultValue. A
      // multi-item sequence such as (1, 2) becomes "1 2" and also falls back.
      long value = Long.parseLong(stringValue);
      return value;
    } catch (Exception e) {
      logger.warn(e.toString());
      return defaultValue;
    }
  }

  /**
   * Gets the int value of a sequence.
   * 
   * @param sequence the sequence
   * @return the int value of the sequence
   */
  public static int intValue(Sequence sequence) {
    return intValue(sequence, 0);
  }

  /**
   * Gets the int value of a sequence.
   * 
   * @param sequence the sequence
   * @return the int value of the sequence
   */
  public static int intValue(Sequence sequence, int defaultValue) {
    try {
      String stringValue = stringValue(sequence);
      // Same fallback rules as longValue, but limited to int range.
      int value = Integer.parseInt(stringValue);
      return value;
    } catch (Exception e) {
      logger.warn(e.toString());
      return defaultValue;
    }
  }

  /**
   * Gets items of a sequence.
   * 
   * @param sequence the sequence
   * @throws XPathException
   * 
   * @return the items
   */
  public static Item[] sequence(Sequence sequence) throws XPathException {
    List<Item> items = new ArrayList<Item>();
    // A null sequence is treated as empty rather than as an error.
    if (sequence == null) {
      return new Item[0];
    } else {
      SequenceIterator it = sequence.iterate();
      // The iterator signals the end with null.
      for (Item item = it.next(); item != null; item = it.next()) {
        items.add(item);
      }
    }
    Item[] itemsArray = new Item[items.size()];
    return items.toArray(itemsArray);
  }

  /**
   * Gets int values for each item in a sequence.
   * 
   * @param sequence the sequence
   * @throws XPathException
   * 
   * @return the int array
   */
  public static int[] intValues(Sequence sequence) throws XPathException {
    Item[] items = sequence(sequence);
    int[] ints = new int[items.length];
    for (int i = 0; i < items.length; i++) {
      // Every item must be an Int64Value, or the cast throws ClassCastException. Narrowing to int
      // keeps only the low 32 bits, so larger values wrap.
      ints[i] = (int) ((Int64Value) items[i]).longValue();
    }
    return ints;
  }

  /**
   * Gets string values for each item in a sequence.
   * 
   * @param sequence the sequence
   * @throws XPathException
   * 
   * @return the string value array
   */
  public static String[] stringValues(Sequence sequence) throws XPathException {
    Item[] items = sequence(sequence);
    String[] strings = new String[items.length];
    for (int i = 0; i < items.length; i++) {
      strings[i] = items[i].getStringValue();
    }
    return strings;
  }

  /**
   * The level to log at.
   *
   */
  public static enum Level {
    TRACE, DEBUG, INFO, WARN, ERROR;
  }

  /**
   * Similar to xsl:message but includes the function name and parameter values.
   * 
   * @param level the level to adds
   * @param functionName the name of the function
   * @param message the message to add
   * @param params the parameters to add
   */
  public static void log(Level level, String functionName, String message, Object... params) {
    StringBuilder builder = new StringBuilder();
    for (Object param : params) {
      // Null parameters are skipped entirely, not printed.
      if (param != null) {
        builder.append(param.toString() + ", ");
      }
    }

    // Drops the trailing ", " after the last parameter, so params ("a", "b") log as "msg :
    // libx:lookup(a, b)".
    String paramMessage = builder.length() > 0 ? builder.substring(0, builder.length() - 2) : "";
    String logMessage = message + " : " + PREFIX + ":" + functionName + "(" + paramMessage + ")";
    switch (level) {
      case TRACE:
        logger.trace(logMessage);
        break;
      case DEBUG:
        logger.debug(logMessage);
        break;
      case INFO:
        logger.info(logMessage);
        break;
      case WARN:
        logger.warn(logMessage);
        break;
      case ERROR:
        logger.error(logMessage);
        break;
    }
  }

}
