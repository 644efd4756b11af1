/*
 * Implements libx:scrub. It merges the first item of each argument into one string, then strips
 * accents, turns punctuation into spaces, collapses whitespace and lowercases the result. The
 * steps run in a fixed order that depends on the step before it.
 */
package edu.byu.hbll.saxfunc;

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
 * Scrubs text.
 * 
 */
public class ScrubFunction extends ExtensionFunctionDefinition {

  public static final String FUNCTION_NAME = "scrub";

  @Override
  public SequenceType[] getArgumentTypes() {
    return new SequenceType[] {SequenceType.ANY_SEQUENCE};
  }

  @Override
  public int getMinimumNumberOfArguments() {
    return 1;
  }

  @Override
  public int getMaximumNumberOfArguments() {
    return Integer.MAX_VALUE;
  }

  @Override
  public StructuredQName getFunctionQName() {
    return new StructuredQName(Functions.PREFIX, Functions.NAMESPACE, FUNCTION_NAME);
  }

  @Override
  public SequenceType getResultType(SequenceType[] suppliedArgumentTypes) {
    return SequenceType.SINGLE_STRING;
  }

  @Override
  public ExtensionFunctionCall makeCallExpression() {
    return new ExtensionFunctionCall() {

      @Override
      public Sequence call(XPathContext context, Sequence[] args) throws XPathException {
        StringBuilder builder = new StringBuilder();
        for (Sequence sequence : args) {
          if (sequence != null) {
            // Only the first item of each argument is used; an empty sequence adds nothing.
            Item item = sequence.head();
            if (item != null) {
              builder.append(item.getStringValue());
              // The trailing space separates arguments, and the final one is removed later by
              // trim.
              builder.append(" ");
            }
          }
        }

        String subject = builder.toString();
        // NFD splits an accented letter into its base letter plus combining marks, and the next
        // step deletes the marks, so "é" becomes "e".
        subject = Normalizer.normalize(subject, Normalizer.Form.NFD);
        subject = subject.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        // Punctuation becomes a space rather than nothing. For example, "Café-Noir!" and "Été"
        // become "Cafe Noir  Ete " here, and trim and collapsing then give "cafe noir ete".
        subject = subject.replaceAll("\\p{Punct}", " ");
        subject = subject.trim();
        subject = subject.replaceAll("\\s+", " ");
        subject = subject.toLowerCase();
        return new StringValue(subject);
      }

    };
  }

}
