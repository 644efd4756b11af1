package edu.byu.lib.util.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Evaluates XPath expressions, keeping up to a given number of compiled expressions (least
 * recently used ones are dropped). Compiled expressions are not thread-safe, so each one is used
 * under its own lock.
 */
public class XPathEvaluator {

  /** A shared evaluator keeping 100 expressions. */
  public static final XPathEvaluator INSTANCE = new XPathEvaluator(100);

  private final Map<String, XPathExpression> cache;

  /** @param capacity how many compiled expressions to keep */
  public XPathEvaluator(int capacity) {
    cache = new LinkedHashMap<>(16, 0.75f, true) {
      private static final long serialVersionUID = 1L;

      @Override
      protected boolean removeEldestEntry(Map.Entry<String, XPathExpression> eldest) {
        return size() > capacity;
      }
    };
  }

  /**
   * Checks that an expression compiles.
   *
   * @throws XPathExpressionException if it does not
   */
  public void validate(String expression) throws XPathExpressionException {
    compile(expression);
  }

  /** @return the first node the expression selects from the context node, or null */
  public Node evaluateNode(String expression, Node context) throws XPathExpressionException {
    return (Node) evaluate(expression, context, XPathConstants.NODE);
  }

  /** @return the nodes the expression selects from the context node, in document order */
  public List<Node> evaluateNodeList(String expression, Node context)
      throws XPathExpressionException {
    NodeList nodeList = (NodeList) evaluate(expression, context, XPathConstants.NODESET);
    List<Node> nodes = new ArrayList<>(nodeList.getLength());
    for (int i = 0; i < nodeList.getLength(); i++) {
      nodes.add(nodeList.item(i));
    }
    return nodes;
  }

  private Object evaluate(String expression, Node context, QName type)
      throws XPathExpressionException {
    XPathExpression compiled = compile(expression);
    synchronized (compiled) {
      return compiled.evaluate(context, type);
    }
  }

  private XPathExpression compile(String expression) throws XPathExpressionException {
    synchronized (cache) {
      XPathExpression compiled = cache.get(expression);
      if (compiled == null) {
        compiled = XPathFactory.newInstance().newXPath().compile(expression);
        cache.put(expression, compiled);
      }
      return compiled;
    }
  }
}
