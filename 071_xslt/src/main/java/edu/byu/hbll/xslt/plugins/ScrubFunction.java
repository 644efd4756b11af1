/*
 * Provides the libx:scrub XPath function, which turns any number of arguments into one normalized
 * lowercase string for comparison or matching. Each call builds its result only from its own
 * arguments and keeps no state.
 */
package edu.byu.hbll.xslt.plugins;

import java.text.Normalizer;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.SequenceType;
import net.sf.saxon.value.StringValue;

/**
 * Joins the first item of each argument with spaces, removes accents (combining diacritical
 * marks), replaces punctuation with spaces, collapses whitespace and lowercases the result.
 */
public class ScrubFunction extends ExtensionFunctionDefinition {

    public static final String FUNCTION_NAME = "scrub";

    public ScrubFunction() {
    }

    @Override
    public SequenceType[] getArgumentTypes() {
        return new SequenceType[] {SequenceType.ANY_SEQUENCE,};
    }

    @Override
    public int getMinimumNumberOfArguments() {
        return 1;
    }

    @Override
    public int getMaximumNumberOfArguments() {
        // Integer.MAX_VALUE leaves the argument count unbounded, and each argument beyond the
        // first is treated like the single declared any-sequence type.
        return Integer.MAX_VALUE;
    }

    @Override
    public StructuredQName getFunctionQName() {
        return new StructuredQName(Functions.PREFIX, Functions.NAMESPACE, FUNCTION_NAME);
    }

    @Override
    public SequenceType getResultType(SequenceType[] argumentTypes) {
        return SequenceType.SINGLE_STRING;
    }

    @Override
    public ExtensionFunctionCall makeCallExpression() {
        return new ExtensionFunctionCall() {
            public Sequence call(XPathContext context, Sequence[] params) throws XPathException {

                StringBuilder builder = new StringBuilder();
                for (Sequence sequence : params) {
                    // Null arguments and empty sequences add nothing, and only the first item of
                    // each argument counts; the space after each item is removed later by trim.
                    if (sequence != null) {
                        Item item = sequence.head();
                        if (item != null) {
                            builder.append(item.getStringValue());
                            builder.append(" ");
                        }
                    }
                }
                String subject = builder.toString();
                // NFD splits accented letters into base letter plus combining mark, so "Café,
                // Crème-Brûlée!" becomes "Cafe, Creme-Brulee!" once the marks are stripped, then
                // "cafe creme brulee" after the steps below.
                subject = Normalizer.normalize(subject, Normalizer.Form.NFD);
                subject = subject.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                // In Java regex \p{Punct} matches ASCII punctuation only, and it runs after accent
                // removal so the base letters are already plain.
                subject = subject.replaceAll("\\p{Punct}", " ");
                // Trimming after the punctuation replacement also removes the spaces left by
                // leading or trailing punctuation.
                subject = subject.trim();
                subject = subject.replaceAll("\\s+", " ");
                subject = subject.toLowerCase();

                return new StringValue(subject);
            }
        };
    }

}
