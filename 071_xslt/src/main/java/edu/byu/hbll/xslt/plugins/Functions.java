package edu.byu.hbll.xslt.plugins;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import lombok.experimental.UtilityClass;

import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.Int64Value;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers shared by the extension functions. They convert Saxon sequences to Java values
 * and log calls. The string and number converters return a default instead of throwing.
 */
@UtilityClass
public final class Functions {

    private static final Logger log = LoggerFactory.getLogger(Functions.class);

    /**
     * Selects which SLF4J method log() writes to.
     */
    public static enum Level {
        TRACE, DEBUG, INFO, WARN, ERROR
    }

    public static final String NAMESPACE = "http://lib.byu.edu/extension";

    public static final String PREFIX = "libx";

    /**
     * Gets all the extension functions. The functions must be manually registered with Saxon for
     * use.
     * 
     * Note: It is a good idea to close the returned functions that are closeable when finished
     * with them as they may require resources to be shutdown.
     * 
     * @return The functions
     */
    public static Collection<ExtensionFunctionDefinition> newFunctions() {
        return newFunctions(Executors.defaultThreadFactory());
    }

    /**
     * Gets all the extension functions. The functions must be manually registered with Saxon for
     * use.
     * 
     * Note: It is a good idea to close the returned functions that are closeable when finished
     * with them as they may require resources to be shutdown.
     * 
     * @param threadFactory
     *            The thread factory to create the Lookup extension functions threads.
     * 
     * @return The functions
     */
    public static Collection<ExtensionFunctionDefinition> newFunctions(ThreadFactory threadFactory) {
        // Each call builds fresh instances, so each LookupFunction gets its own Mapping and
        // threads. Callers should close the ones they receive.
        Collection<ExtensionFunctionDefinition> functions = new ArrayList<>();
        functions.add(new HashFunction());
        functions.add(new LookupFunction(threadFactory));
        functions.add(new ScrubFunction());
        return functions;
    }

    public static String stringValue(Sequence sequence) {
        return stringValue(sequence, "");
    }

    /**
     * Returns the sequence as a string value separated by spaces if there are multiple items in the
     * sequence. If any errors occur the default value is returned.
     * 
     * @param sequence
     * @param defaultValue
     * @return the sequence as a string value or the defaultValue if any errors occurred.
     */
    public static String stringValue(Sequence sequence, String defaultValue) {
        // A null or empty sequence yields defaultValue. Items are joined with single spaces, so
        // ("a", "b") becomes "a b". Any exception is logged at WARN and also yields defaultValue.
        try {
            String[] values = stringValues(sequence);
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
            log.warn(e.toString());
            return defaultValue;
        }
    }

    public static Long longValue(Sequence sequence) {
        return longValue(sequence, 0);
    }

    public static Long longValue(Sequence sequence, long defaultValue) {
        // An empty sequence gives "", which fails parsing. A multi-item sequence such as (1, 2)
        // becomes "1 2", which also fails. Both return defaultValue after a WARN.
        try {
            String stringValue = stringValue(sequence);
            long value = Long.parseLong(stringValue);
            return value;
        } catch (Exception e) {
            log.warn(e.toString());
            return defaultValue;
        }
    }

    public static int intValue(Sequence sequence) {
        return intValue(sequence, 0);
    }

    public static int intValue(Sequence sequence, int defaultValue) {
        // Same rules as longValue. Text outside the int range fails parsing and returns
        // defaultValue.
        try {
            String stringValue = stringValue(sequence);
            int value = Integer.parseInt(stringValue);
            return value;
        } catch (Exception e) {
            log.warn(e.toString());
            return defaultValue;
        }
    }

    public static Item[] sequence(Sequence sequence) throws XPathException {
        List<Item> items = new ArrayList<>();
        // Null is treated as an empty sequence.
        if (sequence == null) {
            return new Item[] {};
        } else {
            SequenceIterator it = sequence.iterate();
            Item item = it.next();
            // Saxon's iterator signals the end by returning null.
            while (item != null) {
                items.add(item);
                item = it.next();
            }
        }
        Item[] itemsArray = new Item[items.size()];
        return items.toArray(itemsArray);
    }

    public static int[] intValues(Sequence sequence) throws XPathException {
        Item[] items = sequence(sequence);
        int[] ints = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            // Every item must be an Int64Value or a ClassCastException is thrown. The narrowing
            // cast keeps only the low 32 bits.
            ints[i] = (int) ((Int64Value) items[i]).longValue();
        }
        return ints;
    }

    public static String[] stringValues(Sequence sequence) throws XPathException {
        Item[] items = sequence(sequence);
        String[] strings = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            strings[i] = items[i].getStringValue();
        }
        return strings;
    }

    public static void log(Level level, String functionName, String message, Object... params) {
        StringBuilder builder = new StringBuilder();
        // Null params are skipped. Each kept one is followed by ", ", and the final separator is
        // cut below.
        for (Object param : params) {
            if (param != null) {
                builder.append(param.toString() + ", ");
            }
        }
        String paramMessage = builder.length() > 0
                ? builder.substring(0, builder.length() - 2) : "";
        // For example, message "not found" with params "a", "b" on lookup gives "not found :
        // libx:lookup(a, b)".
        String logMessage = message + " : " + PREFIX + ":" + functionName + "(" + paramMessage
                + ")";
        switch (level) {
        case TRACE:
            log.trace(logMessage);
            break;
        case DEBUG:
            log.debug(logMessage);
            break;
        case INFO:
            log.info(logMessage);
            break;
        case WARN:
            log.warn(logMessage);
            break;
        case ERROR:
            log.error(logMessage);
            break;
        }
    }

}
