/*
 * Provides the libx:lookup XPath function, which takes a mapping filename, keys, key columns,
 * value columns and optional default values. The call converts these arguments through the
 * Functions helpers, passes them to a Mapping built from the given thread factory, and returns the
 * cells of the first matching row as a sequence of strings. Any empty filename, empty result or
 * exception is logged and answered with the default values. The Mapping lives as long as this
 * definition, so close must be called once the function is no longer used.
 */
package edu.byu.hbll.xslt.plugins;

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

/**
 * A lookup plugin for Saxon XSLT. Looks up the given keys in the key columns of a mapping file and
 * returns the value columns of the first match, or the default values if nothing is found.
 */
public class LookupFunction extends ExtensionFunctionDefinition implements AutoCloseable {

    public static final String FUNCTION_NAME = "lookup";

    private Mapping mapping;

    /**
     * Construct lookup with the default thread factory.
     */
    public LookupFunction() {
        this(Executors.defaultThreadFactory());
    }

    /**
     * Construct lookups with the given thread factory.
     * 
     * @param threadFactory
     *            The thread factory used to construct lookup threads.
     */
    public LookupFunction(ThreadFactory threadFactory) {
        mapping = new Mapping(threadFactory);
    }

    @Override
    public SequenceType[] getArgumentTypes() {
        return new SequenceType[] {SequenceType.SINGLE_STRING, SequenceType.ANY_SEQUENCE,
                SequenceType.ANY_SEQUENCE, SequenceType.ANY_SEQUENCE, SequenceType.ANY_SEQUENCE,};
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
    public SequenceType getResultType(SequenceType[] argumentTypes) {
        return SequenceType.ANY_SEQUENCE;
    }

    @Override
    public ExtensionFunctionCall makeCallExpression() {
        return new ExtensionFunctionCall() {

            @Override
            public Sequence call(XPathContext context, Sequence[] params) throws XPathException {

                // With only four arguments, a missing match yields a single empty string rather
                // than an empty sequence.
                Sequence defaultValues = StringValue.EMPTY_STRING;
                if (params.length >= 5) {
                    defaultValues = params[4];
                }

                try {

                    /*
                     * Get filename, keys, keyColumns, valueColumns, and defaultValues from params
                     */
                    String filename = Functions.stringValue(params[0]);
                    // ${name} placeholders in the filename are replaced with Java system property
                    // values, so a stylesheet can build the path from configured properties.
                    filename = StringSubstitutor.replaceSystemProperties(filename);
                    String[] keys = Functions.stringValues(params[1]);
                    // Column arguments must hold integer items, because Functions.intValues casts
                    // each one to Int64Value; any other item type throws, and the catch below then
                    // returns the defaults.
                    int[] keyColumns = Functions.intValues(params[2]);
                    int[] valueColumns = Functions.intValues(params[3]);

                    // This check runs only after every argument has been converted, so a bad
                    // column argument is reported by the catch block instead.
                    if (filename.isEmpty()) {
                        Functions.log(Functions.Level.ERROR, "lookup", "filename cannot be empty",
                                paramsToString(params));
                        return defaultValues;
                    }

                    /*
                     * Find value mapped to keys
                     */
                    String[][] values = mapping.get(filename, keys, keyColumns, valueColumns);

                    /*
                     * return values or, if no values, use defaultValues
                     */
                    if (values != null && values.length > 0) {
                        List<StringValue> stringValues = new ArrayList<>();
                        // Only the first matching row is used, and each of its cells becomes one
                        // string item of the result.
                        for (String value : values[0]) {
                            stringValues.add(StringValue.makeStringValue(value));
                        }
                        Sequence valueSequence = SequenceExtent.makeSequenceExtent(stringValues);
                        return valueSequence;
                    } else {
                        return defaultValues;
                    }

                } catch (Exception e) {
                    // Any failure, including one raised by the mapping, is logged with the call's
                    // arguments and turned into the default values, so a failed lookup never
                    // aborts the transformation.
                    Functions.log(Functions.Level.ERROR, "lookup", e.toString(),
                            paramsToString(params));
                    return defaultValues;
                }
            }
        };
    }

    private Object[] paramsToString(Sequence[] params) {
        // The array is typed Object[] so that it passes as the varargs of Functions.log, which
        // joins the non-null values with commas.
        Object[] values = new String[params.length];
        int i = 0;
        for (Sequence param : params) {
            // Functions.stringValue joins a multi-item argument with spaces and returns an empty
            // string for an empty one.
            values[i++] = Functions.stringValue(param);
        }
        return values;
    }

    @Override
    public void close() throws Exception {
        // The null check lets close run safely even if it is reached without a mapping; shutdown
        // releases what the Mapping built from the thread factory.
        if (mapping != null) {
            mapping.shutdown();
        }
    }

}
