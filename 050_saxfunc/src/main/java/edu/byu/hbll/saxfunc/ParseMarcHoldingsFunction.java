/*
 * Implements libx:parse-marc-holdings, which collects holdings text from any number of arguments
 * into a Holdings object and returns it as a Saxon document node. The items of each argument are
 * joined with spaces into one string, and an empty string is skipped before Holdings.add. JAXB
 * marshals the Holdings into a new DOM document. The current Saxon configuration then rebuilds
 * that document as a tree.
 */
package edu.byu.hbll.saxfunc;

import edu.byu.hbll.marcholdings.Holdings;
import edu.byu.hbll.xml.XmlUtils;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import javax.xml.transform.dom.DOMSource;

import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.lib.ExtensionFunctionCall;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.om.TreeInfo;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.tiny.TinyDocumentImpl;
import net.sf.saxon.tree.tiny.TinyTree;
import net.sf.saxon.value.SequenceType;

import org.w3c.dom.Node;

/**
 * Parses MARC holdings into an XML document.
 * 
 */
public class ParseMarcHoldingsFunction extends ExtensionFunctionDefinition {

  public static final String FUNCTION_NAME = "parse-marc-holdings";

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
    // Integer.MAX_VALUE lets a stylesheet pass any number of holdings arguments, as long as there
    // is at least one.
    return Integer.MAX_VALUE;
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
        Holdings holdings = new Holdings();
        
        // Each argument yields at most one add call. Two arguments give two entries, while one
        // multi-item argument gives a single space-joined entry.
        for (Sequence sequence : args) {
          String text = Functions.stringValue(sequence);
          if (text != null && !text.isEmpty()) {
            holdings.add(text);
          }
        }
        
        // Holdings carries jakarta annotations, so it is marshalled with jakarta JAXB.
        Node xml = XmlUtils.newDocument();
        try {
          JAXBContext.newInstance(Holdings.class).createMarshaller().marshal(holdings, xml);
        } catch (JAXBException e) {
          throw new XPathException(e);
        }
        // The DOM is rebuilt through the context's own configuration, so the returned node belongs
        // to the same Saxon configuration as the running transformation.
        TreeInfo doc = context.getConfiguration().buildDocumentTree(new DOMSource(xml));
        return new TinyDocumentImpl((TinyTree) (Object) doc);
      }

    };
  }

}
