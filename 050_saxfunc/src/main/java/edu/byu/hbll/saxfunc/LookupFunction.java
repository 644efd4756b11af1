/*
 * Implements libx:lookup, which queries a delimited file through a shared Mapping and returns the
 * value cells of the first matching row as a string sequence. The Functions helpers convert the
 * arguments, system-property placeholders in the filename are expanded, and the query goes to
 * Mapping.get. An empty filename or any exception is logged at ERROR and returns the default
 * values. A lookup with no rows also returns the defaults. Neither case raises an XPath error.
 */
package edu.byu.hbll.saxfunc;

import edu.byu.hbll.table.Mapping;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceExtent;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

import org.apache.commons.text.StringSubstitutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs a lookup in a specified delimited file.
 * <p>
 * Searches for a row where the cell in each key column matches the corresponding key and
 * returns the cells of the value columns of the first matching row. If nothing matches, the
 * default values are returned.
 *
 */
public class LookupFunction extends ExtensionFunctionDefinition {

  /**
   * Streams logger.
   */
  static final Logger logger = LoggerFactory.getLogger(LookupFunction.class);

  public static final String FUNCTION_NAME = "lookup";

  /**
   * Each LookupFunction instance has one Mapping, which every call expression made by this
   * definition shares.
   */
  private Mapping mapping;

  /**
   * Constructor.
   *
   */
  public LookupFunction() {
    this(Executors.defaultThreadFactory());
  }

  /**
   * Constructor.
   *
   * @param threadFactory the thread factory
   */
  public LookupFunction(ThreadFactory threadFactory) {
    mapping = new Mapping(threadFactory);
  }

  @Override
  public SequenceType[] getArgumentTypes() {
    // The arguments are filename, keys, key column numbers, value column numbers and optional
    // default values. The column sequences must hold integers, because intValues casts each item
    // to Int64Value.
    return new SequenceType[] {SequenceType.SINGLE_STRING, SequenceType.ANY_SEQUENCE,
        SequenceType.INTEGER_SEQUENCE, SequenceType.INTEGER_SEQUENCE, SequenceType.ANY_SEQUENCE};
  }

  @Override
  public int getMinimumNumberOfArguments() {
    return 4;
  }

  @Override
  public int getMaximumNumberOfArguments() {
    return 5;
  }

  @Override
  public StructuredQName getFunctionQName() {
    return new StructuredQName(Functions.PREFIX, Functions.NAMESPACE, FUNCTION_NAME);
  }

  @Override
  public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
    return SequenceType.ANY_SEQUENCE;
  }

  @Override
  public ExtensionFunctionCall makeCallExpression() {
    return new ExtensionFunctionCall() {

      @Override
      public Sequence call(XPathContext context, Sequence[] args) throws XPathException {

        // Without a fifth argument, the default is a single empty string rather than an empty
        // sequence.
        Sequence defaultValues = StringValue.EMPTY_STRING;
        if (args.length >= 5) {
          defaultValues = args[4];
        }

        try {

          // Placeholders such as ${user.home} are replaced with system property values. A
          // multi-item argument is first joined with spaces by stringValue.
          String filename =
              StringSubstitutor.replaceSystemProperties(Functions.stringValue(args[0]));
          String[] keys = Functions.stringValues(args[1]);
          int[] keyColumns = Functions.intValues(args[2]);
          int[] valueColumns = Functions.intValues(args[3]);

          // This is checked only after every argument is converted, so a conversion failure
          // reaches the catch block first.
          if (filename.isEmpty()) {
            Functions.log(Functions.Level.ERROR, FUNCTION_NAME, "filename cannot be empty",
                (Object[]) paramsToString(args));
            return defaultValues;
          }

          String[][] values = mapping.get(filename, keys, keyColumns, valueColumns);

          // A null or empty result from the mapping counts as no match.
          if (values != null && values.length > 0) {

            List<StringValue> stringValues = new ArrayList<>();

            // Ignore all but the first result.
            for (String value : values[0]) {
              stringValues.add(StringValue.makeStringValue(value));
            }

            // Each cell of the first row becomes one string item of the result.
            Sequence valueSequence = SequenceExtent.makeSequenceExtent(stringValues);
            return valueSequence;

          } else {
            return defaultValues;
          }

        } catch (Exception e) {
          // Logs the exception together with each argument's string value, then returns the
          // defaults.
          Functions.log(Functions.Level.ERROR, FUNCTION_NAME, e.toString(),
              (Object[]) paramsToString(args));

          return defaultValues;
        }

      }

    };
  }

  /**
   * Converts each argument to its space-joined string value (empty for an empty sequence) for the
   * log messages.
   */
  public Object[] paramsToString(Sequence[] params) {
    Object[] values = new String[params.length];
    int i = 0;
    for (Sequence param : params) {
      values[i++] = Functions.stringValue(param);
    }
    return values;
  }

  /**
   * Shuts down the mapping.
   * 
   */
  public void shutdown() {
    if (mapping != null) {
      mapping.shutdown();
    }
  }

}
